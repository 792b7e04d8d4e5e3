/*
 * Binder-side stub for the music player: a subclass, such as the binder in the music player
 * service, supplies the six player methods, and onTransact turns each incoming parcel into one of
 * those calls. Each handled code first checks the interface descriptor, then calls the method,
 * writes the no-exception marker and finally writes any result, so callers must write and read
 * parcels in that same order. Unknown codes go to the default Binder handling.
 */
package belneto.nettribes.musictribe;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MusicPlayerStub extends Binder implements MusicPlayer{
		
	/**
	 * Registering under this descriptor lets a caller in the same process get this object back
	 * from queryLocalInterface and call it directly, without parcels; remote callers must send
	 * exactly this descriptor string or enforceInterface throws.
	 */
	public MusicPlayerStub(){ 
	        attachInterface(this, "belneto.nettribes.musictribe.IMusicPlayer");
	} 
	
	/** 
	 * Returns this binder itself.
	 */
	    @Override
	    public IBinder asBinder() 
	    { 
	        return this; 
	    } 
	    
	   
	    
	    @Override
	    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException 
	    { 
	        // Transaction codes 1 to 6 map to the IMusicPlayer methods.
	        switch(code)
	        { 
	            // Descriptor queries are answered before any enforceInterface check, since they
	            // carry no descriptor header.
	            case INTERFACE_TRANSACTION: 
	                { 
	                    reply.writeString("belneto.nettribes.musictribe.IMusicPlayer"); 
	                    return true; 
	                } 
	            // Reset takes no arguments, so only the no-exception marker is written back.
	            case 1:
	                {
	                    data.enforceInterface("belneto.nettribes.musictribe.IMusicPlayer"); 
	                    this.reset();
	                    reply.writeNoException(); 
	                    return true; 
	                }
	            case 2: 
	                { 
	                    data.enforceInterface("belneto.nettribes.musictribe.IMusicPlayer"); 
	                    boolean st = this.isPlaying(); 
	                    reply.writeNoException(); 
	                    // The boolean goes over the wire as an int, 1 for playing and 0 otherwise,
	                    // so the caller must read an int.
	                    reply.writeInt(st?1:0); 
	                    return true; 
	                } 
	            case 3: 
	                { 
	                    data.enforceInterface("belneto.nettribes.musictribe.IMusicPlayer");
	                    // The percentage is the only argument and is read right after the
	                    // descriptor; the method itself rejects values above 100 by returning -1.
	                    int progress = data.readInt();
	                    int result = this.seekToPercent(progress); 
	                    reply.writeNoException(); 
	                    reply.writeInt(result); 
	                    return true; 
	                } 
	            case 4: 
	                { 
	                    data.enforceInterface("belneto.nettribes.musictribe.IMusicPlayer"); 
	                    long result = this.getCurrentPosition(); 
	                    reply.writeNoException(); 
	                    reply.writeLong(result); 
	                    return true; 
	                } 
	            case 5: 
                { 
                    data.enforceInterface("belneto.nettribes.musictribe.IMusicPlayer"); 
                    int result = this.getProgressPercent(); 
                    reply.writeNoException(); 
                    reply.writeInt(result); 
                    return true; 
                } 
	           case 6: 
               { 
                   data.enforceInterface("belneto.nettribes.musictribe.IMusicPlayer"); 
                   long result = this.getDuration(); 
                   reply.writeNoException(); 
                   reply.writeLong(result); 
                   return true; 
               } 
	        } 
	        
	        // Codes other than 1 to 6 and the descriptor query fall through to Binder's own
	        // handling.
	        return super.onTransact(code, data, reply, flags); 
	    }

}
