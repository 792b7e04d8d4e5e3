/*
 * Connects the app's chat layer to a native chat engine through JNI methods. The constructor
 * builds storage, media download, message writing, sending and incoming-event handlers around one
 * ChatSender adapter, registers this object natively, and starts a periodic gather check. Outgoing
 * packets leave through sendMessageFunction, which passes each fragment to the native side.
 * Incoming data, acks and call ids arrive through the receive methods, which hand them to the
 * incoming handler. Acks that reach the server also save a clock drift, which
 * GatherStateUpdateTask later subtracts when it decides whether a gather has gone quiet. destroy
 * stops both executors and unregisters natively.
 */
package jalvivan.chat.api.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.fasterxml.jackson.databind.ObjectMapper;

import iml.tribeway.R;

import jalvivan.chat.api.ChatEntityOps;
import jalvivan.chat.api.ChatEventSink;
import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.ChatHost;
import jalvivan.chat.api.ChatManagerProvider;
import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.ObjectMapperProvider;
import jalvivan.chat.api.UserGatherStateStore;
import jalvivan.chat.api.exception.MediaMissingException;
import jalvivan.chat.api.Entity.GatherInfoTable;
import jalvivan.chat.api.impl.messaging.TxMessageFactory;
import jalvivan.chat.api.model.MessageFragment;
import jalvivan.chat.api.model.MessageFragmentPack;
import jalvivan.chat.api.model.enums.GatherState;
import jalvivan.chat.api.model.enums.UserGatherState;

import belneto.nettribes.chaton.model.MessageRepository;
import belneto.nettribes.chaton.model.MessageRepositoryImpl;
import belneto.nettribes.imagecache.BitmapFetcher;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.media.MediaRegistry;
import belneto.nettribes.media.MediaRegistryImpl;
import belneto.nettribes.media.image.ImageMediaFactory;
import belneto.nettribes.media.post.PostMediaFactory;
import belneto.nettribes.media.unsupported.UnsupportedMediaFactory;
import belneto.nettribes.youtube.YouTubeMediaProvider;
import belneto.nettribes.prefs.SharedPrefManager;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

import java.nio.charset.Charset;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

public class ChatMgrOpsTemplate extends ChatDatabase2 implements
		ChatManagerProvider, ObjectMapperProvider {
	public static final int MAX_ALLOWED_TIME_DIFF_MS = 30000;
	/**
	 * Storage object shared by every helper the constructor builds, and read directly by
	 * GatherStateUpdateTask.
	 */
	ChatDatabase msgLowLevelOps;
	private NApplication mApplication;
	private ChatEntityOps chatMgrEntryOps;
	private ChatEventSink chatMgrRxMsgOps;
	private ImageLoader mChatonConvImgLoader;


	private TxMessageFactory txMsgFactory;

	private MediaRegistry mediaFactory;

	/**
	 * One worker thread, so jobs passed to processAsyncJob run one at a time in submission order.
	 * MAX_NUM_THREADS is declared below, but it is a static field, so it is already set when this
	 * instance field is initialized.
	 */
	private ExecutorService mExecutorService = Executors
			.newFixedThreadPool(MAX_NUM_THREADS);
	private static final Integer MAX_THREADS_GATHER_STATE_UPDATE = Integer
			.valueOf(1);
	private static final Integer GATHER_STATE_UPDATE_PERIOD_MS = Integer
			.valueOf(30000);
	private static final Integer MAX_NUM_THREADS = 1;
	private ScheduledThreadPoolExecutor scheduledExecutor;
	static final ChatLogger logger = ChatLogger.create(
			ChatMgrOpsTemplate.class.getSimpleName(), Level.INFO);
	public ChatMgrOpsTemplate(Context context, final ChatHost host,
			ObjectMapper objectMapper, String selfUserId) {
		super(context, selfUserId);
		mApplication = (NApplication) host.getAppContext();

		// Adapter handed to every helper. Most calls go straight to the host, but sendMessage and
		// processAsyncJob go to this object, so outgoing packets reach the native engine and
		// background jobs use this object's single-thread executor.
		final ChatSender chatSender = new ChatSender() {

			@Override
			public void processAsyncDelayedJob(Runnable job, long delayMs) {
				host.processAsyncDelayedJob(job, delayMs);
			}
			@Override
			public String getSelfUserId() {
				return host.getSelfUserId();
			}

			@Override
			public Context getAppContext() {
				return host.getAppContext();
			}
			@Override
			public boolean sendMessage(String userId, MessageFragmentPack packet) {
				return sendMessageFunction(userId, packet);
			}
			@Override
			public void processAsyncJob(Runnable job) {
				ChatMgrOpsTemplate.this.processAsyncJob(job);
			}

			@Override
			public void flushTribeCoverCache(String tribeId) {
				host.flushTribeCoverCache(tribeId);
			}
		};
		// Built in dependency order. Storage comes first because the downloader, resolver, store,
		// writer, factory and sender all take it. The sender is built before the conversation
		// manager and the incoming handler, which both use it.
		ChatApiImpl chatApi2 = new ChatApiImpl(chatSender);
		msgLowLevelOps = new ChatStorageImpl(dbHelper, chatApi2, objectMapper,
				chatSender);
		MediaDownloader mediaDownloader = new MediaDownloader(msgLowLevelOps,
				chatSender);
		ChatMediaResolver chatMediaResolver = new ChatMediaResolver(dbHelper,
				msgLowLevelOps, mediaDownloader);

		ChatMessageStore chatMsgStore = new ChatMessageStore(dbHelper,
				chatSender, msgLowLevelOps, mediaDownloader, chatMediaResolver);

		messageEntryCreateHelper = new MessageWriter(chatSender,
				msgLowLevelOps);
		txMsgFactory = new TxMessageFactory(msgLowLevelOps, chatSender,
				messageEntryCreateHelper);
		ChatMessageSender chatMsgSender = new ChatMessageSender(chatSender,
				msgLowLevelOps, this, chatMsgStore, messageEntryCreateHelper,
				txMsgFactory);

		chatMgrEntryOps = new ConversationManager(chatMsgSender, dbHelper,
				chatMsgStore, chatSender, msgLowLevelOps, mediaDownloader,
				chatMediaResolver);

		chatMgrRxMsgOps = new IncomingChatHandler(chatSender, chatMsgSender,
				msgLowLevelOps, mediaDownloader, messageEntryCreateHelper);
		this.objectMapper = objectMapper;
		
		// Gives the static message utilities the same mapper this object returns from
		// getObjectMapper.
		ChatMessageUtils.setObjectMapper(objectMapper);

		// A non-zero result only logs an error, and construction goes on either way.
		int ret_ = nativeRegisterChatServiceObject();
		if (ret_ != 0) {
			logger.error("unable to register the native chat object");

		} else {

			logger.info("successfully registered the native chat object");
		}
		
		// thumbnailIntf is set by a field initializer, so it already holds its value here even
		// though it is declared further down.
		mChatonConvImgLoader = new ImageLoader(chatSender.getAppContext().getResources()
				.getDrawable(R.drawable.picture_tribe_banner_bg), thumbnailIntf);
		
		// Four media factories are registered on one registry, and each is given the application
		// object.
		mediaFactory = new MediaRegistryImpl((NApplication)chatSender.getAppContext());
		ImageMediaFactory imgFact = new ImageMediaFactory((NApplication)chatSender.getAppContext());
		mediaFactory.register(imgFact);
		PostMediaFactory pstFct = new PostMediaFactory((NApplication)chatSender.getAppContext());
		mediaFactory.register(pstFct);
		YouTubeMediaProvider ytmFct = new YouTubeMediaProvider((NApplication)chatSender.getAppContext());
		mediaFactory.register(ytmFct);
		UnsupportedMediaFactory umFact = new UnsupportedMediaFactory((NApplication)chatSender.getAppContext());
		mediaFactory.register(umFact);
		
		// The first run comes after 30000 ms, then each later run starts 30000 ms after the
		// previous one ends. These runs use a thread of their own, apart from mExecutorService.
		scheduledExecutor = new ScheduledThreadPoolExecutor(MAX_THREADS_GATHER_STATE_UPDATE.intValue());
		this.scheduledExecutor.scheduleWithFixedDelay(new GatherStateUpdateTask(this, host), GATHER_STATE_UPDATE_PERIOD_MS.intValue(),
				GATHER_STATE_UPDATE_PERIOD_MS.intValue(),TimeUnit.MILLISECONDS);
	}

	@Override
	public MediaRegistry getMediaFactory() {
		return mediaFactory;
	}
	
	private MessageWriter messageEntryCreateHelper;
	private ObjectMapper objectMapper;

	/**
	 * Loads a thumbnail for the image loader. It reads the stored preview, and if the media is
	 * missing it asks storage to get it from the server, then reads again. A second
	 * MediaMissingException, like any other runtime failure, is caught below and only logged, so
	 * no bitmap is stored.
	 */
	private BitmapFetcher thumbnailIntf = new BitmapFetcher() {
		@Override
		public void fetchBitmap(String mediaId, ImageLoader imgLoader) {
			try {
				byte[] data = null;
				try {
					data = getMediaPreview(mediaId);
				} catch (MediaMissingException e) {
					logger.info("Media with id: " + mediaId + "is missing. Attempting to get from server");
					// A null result leaves data null, so nothing is put in the loader.
					if (msgLowLevelOps.getOrFetchMedia(mediaId) != null) {
						data = getMediaPreview(mediaId);
						logger.info("Media with id: " + mediaId + " is available now after getting from server");
					}
				}
				if (data != null) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// RGB_565 uses 2 bytes per pixel and has no alpha channel, which halves memory
					// compared with ARGB_8888.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					Bitmap bmp = BitmapFactory.decodeByteArray(data, 0,
							data.length, options);
					imgLoader.putBitmap(mediaId, bmp);
				}
			} catch (RuntimeException re) {
				Utils.logException(re);
			}
		}
	};
	

	final byte[] getMediaPreview(String mediaId) {
		return msgLowLevelOps.getThumbnailBytes(mediaId);
	}

	@Override
	public ImageLoader getChatMgrOpsImageLoader() {
		return mChatonConvImgLoader;
	}

	/**
	 * shutdown refuses new work but lets queued and running jobs finish, and the gather task is
	 * not scheduled again. After this, processAsyncJob submissions are rejected with
	 * RejectedExecutionException.
	 */
	public void destroy() {
		scheduledExecutor.shutdown();
		mExecutorService.shutdown();
		if (0 != nativeUnregisterChatServiceObjects()) {
			logger.error("unable to unregister the native chat object");
		} else
			logger.info("successfully unregistered the native chat object");
	}

	/**
	 * Formats a header line for the native engine, passes the message body beside it, and returns
	 * the native result unchanged. EVENT_SEND is printed with %x, so it appears as 9010.
	 * messageLength counts the UTF-16 chars of message, not encoded bytes.
	 */
	public int sendMessageData(String userId, String message, String timeStamp) {
		final int EVENT_SEND = 0x9010;

		int msgLen = message.length();
		String userIdEnc = Utils.addSipDomain(userId);
		String messageInfo = String.format(
				Locale.getDefault(),
				"event_id=%x userName=%s timeStamp=%s messageLength=%d",
				EVENT_SEND, userIdEnc, timeStamp, msgLen);

		logger.info("Message data to native" + messageInfo + " message : "
				+ message);
		int ret = nativeEventUiToNativeChatApplication(messageInfo, message);
		return ret;
	}

	@Override
	public ChatEntityOps getChatMgrEntyOps() {
		return chatMgrEntryOps;
	}

	public ChatEventSink getChatMgrRxMsgOps() {
		return chatMgrRxMsgOps;
	}

	@Override
	public MessageRepository getChatMgrMessageSelector() {
		return MessageRepositoryImpl.getInstance();
	}

	@Override
	public ObjectMapper getObjectMapper() {
		return this.objectMapper;
	}

	/**
	 * Returns false without sending anything when the application is not registered. Otherwise
	 * each fragment is sent in the map's iteration order, with the map key passed as the timeStamp
	 * field. The per-fragment native results are not checked, so true only means every fragment
	 * was handed over.
	 */
	public boolean sendMessageFunction(String userId, MessageFragmentPack packet) {
		if (true != mApplication.isRegistered()) {
			return false;
		}
		for (Map.Entry<String, MessageFragment> fragment : packet
				.getFragmentMap().entrySet()) {
			sendMessageData(userId, fragment.getValue().getFragmentPacket(),
					fragment.getKey());
		}
		return true;
	}

	public void processAsyncJob(Runnable job) {
		mExecutorService.submit(job);
	}

	public void receiveChatData(String userId, byte[] message,
			String msgInfo) {
		// Decodes the raw bytes as UTF-8 before handing them on. Malformed byte sequences become
		// replacement characters rather than causing an exception.
		String packet = new String(message, Charset.forName("UTF8"));
		this.chatMgrRxMsgOps.notifyConversationEvent(userId, packet);
		return;
	}

	public void receiveChatAck(String callId, int status, String phrase) {
		logger.info("ChatAck. CallId: "+callId + ", Status: "+status+", phrase: "+phrase);
		// Status 0 means no answer from the server: the fragment failed. Any other status is the server's
		// answer, whose phrase carries the server time used for clock drift; the fragment reached it.
		if (status == 0) {
			this.chatMgrRxMsgOps.notifyMessage(callId);
		} else {
			addDriftInfo(phrase);
			this.chatMgrRxMsgOps.notifyDismissed(callId);
		}
	}

	/**
	 * callId must be a decimal int in both branches; otherwise Integer.parseInt throws
	 * NumberFormatException to the caller.
	 */
	public void receiveCallIdForSentMsg(String messageId, String callId) {
		if (!messageId.contentEquals("0")) {
			this.chatMgrRxMsgOps.notifyCodeWithMessage(
					Integer.parseInt(callId), messageId);
		} else {
			this.chatMgrRxMsgOps.notifyCode(Integer.parseInt(callId));
		}
	}
	/**
	 * Expects three parts split on single spaces: the second holds SRV_UTC=<seconds> and the third
	 * SRV_MS=<millis>. The millis are left-padded to three digits and appended to the seconds to
	 * form a millisecond time. For example, X SRV_UTC=1000 SRV_MS=7 gives 1000 and 007, so
	 * 1000007. Any other shape, or a missing value, returns without saving.
	 */
	private void addDriftInfo(String phrase) {
		logger.info("enter addDriftInfo: phrase from server: "+phrase);
		// Local time is read before any parsing, so it reflects when the ack was handled.
		long localTimestamp = new Date().getTime();
		String[] phraseParts = null;
		phraseParts = phrase.split(" ");
		if(phraseParts.length != 3){
			logger.info("After spliting, lenght is not 3, hence returning");
			return;
		}
		String timestampS = null;
		String timestampMs = null;
		// The check uses contains, so the key only has to appear somewhere in the part. An empty
		// value such as SRV_UTC= splits into one piece, so the value stays null.
		if(phraseParts[1].contains("SRV_UTC")){
			String[] parts = phraseParts[1].split("=");
			if(2 == parts.length){
				timestampS = parts[1];
			}
		}
		if(phraseParts[2].contains("SRV_MS")){
			String[] parts = phraseParts[2].split("=");
			if(2 == parts.length){
				timestampMs = parts[1];
				// Values with three or more digits are used as they are.
				if(timestampMs.length() == 1){
					timestampMs = "00" + timestampMs;
				}else if(timestampMs.length() == 2){
					timestampMs = "0" + timestampMs;
				}
			}
		}
		if(timestampS == null || timestampMs == null) {
			logger.error("srvr time stamp is null: timestampS: "+timestampS+", timestampMs: "+timestampMs);
			return;
		}
		long srvrTimestamp;
		try {
			// Non-digit text makes parseLong throw NumberFormatException. It is caught here, so a
			// bad phrase ends only the drift update and not the ack handling.
			srvrTimestamp = Long.parseLong(timestampS+timestampMs);
		} catch(RuntimeException re){
			logger.error("Exception while parsing the srvrTimesamp", re);
			return;
		}
		logger.info("localTimestamp: " + localTimestamp + ", srvrTimestamp: " + srvrTimestamp);
		// Both raw times are saved, and SharedPrefManager works out the drift from them.
		SharedPrefManager.saveClockDrift(this.mApplication, localTimestamp, srvrTimestamp);
	}
	public native int nativeEventUiToNativeChatApplication(
			String messageInfo, String message);

	public native int nativeRegisterChatServiceObject();

	public native int nativeUnregisterChatServiceObjects();
	
	/**
	 * Periodic check run by scheduledExecutor. Each gather whose last sync is more than 30000 ms
	 * behind the drift-corrected clock is handled in one of two ways. If this user is in session,
	 * its other participants are marked out of session; otherwise the gather is marked inactive. A
	 * broadcast then tells listeners which of the two happened.
	 */
	class GatherStateUpdateTask implements Runnable {

		private final ChatHost chatMgrCallbacks;
		private final ChatMgrOpsTemplate template;

		public GatherStateUpdateTask(ChatMgrOpsTemplate template, ChatHost chatMgrCallbacks) {
			this.template = template;
			this.chatMgrCallbacks = chatMgrCallbacks;
		}

		@Override
		public void run() {
			// This catch is needed because with scheduleWithFixedDelay, an exception thrown from
			// run cancels all later runs.
			try {
				handleTask();
			} catch (RuntimeException re) {
				logger.info("Exceptoin in running GatherStateUpdateTask", re);
			}
		}
		private void handleTask() {
			logger.info("Run method of GatherStateUpdateTask got called");
			final long currentTimestampLocalTime = new Date().getTime();
			long drift = SharedPrefManager.getClockDrift(this.chatMgrCallbacks.getAppContext());
			// Subtracts the saved drift from local time before comparing it against each gather's
			// last sync time.
			final long currentTimestamp = currentTimestampLocalTime - drift;
			logger.info("Drift: "+drift + ", localTs: "+currentTimestampLocalTime+", localTsNoDrift: "+currentTimestamp);
			List<GatherInfoTable> gatherInfoEntries = this.template.msgLowLevelOps.listNonTerminatedGathers();
			if (gatherInfoEntries == null || gatherInfoEntries.isEmpty()) {
				logger.info("gather info list is null or empty, hence returning");
				return;
			}
			String gatherID = null;
			for (GatherInfoTable gatherInfoEntry : gatherInfoEntries) {
				logger.info("Gather info fetched: "+gatherInfoEntry);
				gatherID = gatherInfoEntry.getGatherId();
				Date lastSyncTime = gatherInfoEntry.getLastSyncTimestamp();
				// Gathers with no sync time are skipped here and checked again on the next run.
				if (lastSyncTime == null) {
					logger.info("lastSyncTimestamp is null, hence continuing this loop");
					continue;
				}
				GatherState gatherState = gatherInfoEntry.getGatherState();
				logger.info("Gather state: "+gatherState);
				logger.info("Current time: "+currentTimestamp+", lastSyncTimestamp: "+lastSyncTime.getTime()+", difference: "+(currentTimestamp - lastSyncTime.getTime()));
				// The test is strictly greater than. With a corrected time of 100000, a sync at
				// 65000 (35000 behind) is handled, but a sync at 70000 (exactly 30000 behind) is
				// not.
				if (currentTimestamp - lastSyncTime.getTime() > 30000L) {
					// The storage object must also implement UserGatherStateStore. If it does not,
					// the ClassCastException is caught in run and the rest of this pass is
					// skipped.
					UserGatherStateStore accessor = (UserGatherStateStore)this.template.msgLowLevelOps;
					UserGatherState state = accessor.getGatherState(gatherID);
					logger.info("Marking gather as terminated: "+gatherID+", user gather state: "+state);
					if (UserGatherState.IN_SESSION == state) {
						this.template.msgLowLevelOps.markOthersOutSession(gatherID);
						logger.info("user is in-session for this gather, raising b-cast to exit: "+gatherID);
						// Receivers read the extras under the keys convID and gatherID, which both
						// broadcasts use.
						Intent intent = new Intent("belneto.nettribes.GATHER_PARTICIPANT_UPDATE");
						Bundle bundle = new Bundle();
						bundle.putString("convID", gatherInfoEntry.getConvId());
						bundle.putString("gatherID", gatherID);
						intent.putExtras(bundle);
						this.chatMgrCallbacks.getAppContext().sendBroadcast(intent);
					} else {
						this.template.msgLowLevelOps.markGatherAsInactive(gatherID);
						Intent intent = new Intent("belneto.nettribes.GATHER_STATE_UPDATE");
						Bundle bundle = new Bundle();
						bundle.putString("convID", gatherInfoEntry.getConvId());
						bundle.putString("gatherID", gatherID);
						intent.putExtras(bundle);
						logger.info("Sending bcast for GATHER_STATE_UPDATE in chat mgr oops template");
						this.chatMgrCallbacks.getAppContext().sendBroadcast(intent);
					}
				}
			}
		}
	}


}
