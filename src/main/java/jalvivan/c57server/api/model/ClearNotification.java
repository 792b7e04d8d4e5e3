/*
 * Holds one timestamp string, either set directly or formatted from a Date when constructed.
 */
package jalvivan.c57server.api.model;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A POJO representing clear notification input. The class is used for Jackson
 * json <--> POJO conversion.<br> 
 *
 */

public class ClearNotification {
    private String timeStamp; 

    public ClearNotification() {
	}
	
	/**
	 * A null date leaves timeStamp null; otherwise the date is written in the default time zone
	 * with milliseconds and a numeric offset such as +0000.
	 */
	@SuppressLint("SimpleDateFormat")
	public ClearNotification(Date date) {
        if (date != null) {
        DateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSSZ" );
		this.timeStamp = sdf.format(date);
        }
	}


	public String getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	@Override
	public String toString() {
		return "ClearNotification [timeStamp=" + timeStamp + "]";
	}

    
}
