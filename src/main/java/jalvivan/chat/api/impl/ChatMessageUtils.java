package jalvivan.chat.api.impl;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import jalvivan.chat.api.Entity.PostMediaLinkDtls;
import jalvivan.chat.api.Entity.YoutubeMediaLinkDtls;
import jalvivan.chat.api.model.ChatMediaCursor;
import jalvivan.chat.api.model.ChatMemberInfo;
import jalvivan.chat.api.model.enums.ChatMediaType;
import jalvivan.chat.api.model.enums.MediaEntryPosition;

import belneto.nettribes.chaton.UserTagInfo;
import belneto.nettribes.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatMessageUtils {

	private static final ChatLogger logger = ChatLogger.create(ChatMessageUtils.class. getSimpleName(),
			Level.INFO);
	
	/**
	 * A single mapper is shared by all callers and is set through setObjectMapper.
	 */
	private static ObjectMapper objectMapper;

	public static ObjectMapper getObjectMapper() {
		return objectMapper;
	}

	public static void setObjectMapper(ObjectMapper objectMapper) {
		ChatMessageUtils.objectMapper = objectMapper;
	}

	/**
	 * Prepares the message in displayable format. We replace the
	 * user identities by letting the application decide which field of user profile to replace with.
	 *
	 * @param originalMsg message to prepare for display
	 * @param members map from user id to chat user profile info to replace with.
	 * @return message after applying displayable transformations. Message is wrapped in SpannableString
	 * to allow views to set formatting attributes as per their needs. For e.g., using username in bold format.
	 */
	public static SpannableString getDisplayableMessage(String originalMsg, Map<String, ChatMemberInfo> members) {
		// The default highlight colour is a packed ARGB int.
		return getDisplayableMessageWithColor(originalMsg, members ,-3843567);
	}

	public static SpannableString getDisplayableMessageWithColor(String originalMsg, Map<String, ChatMemberInfo> members, int color) {
		logger.info("getDisplayableMessageWithColor:: message : " + originalMsg);
		if (originalMsg == null) {
			// allow null messages
			return null;
		}
		// each entry holds the end offset of a replaced name in the result and the name's length
		List<SpanPosition> positions = new ArrayList<SpanPosition>();


        String replaced = null;
		// A tag is a single space, a run of word characters, then a single space between the two
		// markers, as applyUserTags writes it. Ids with other characters stay in the text
		// unreplaced.
		Pattern p = Pattern.compile("\\uF200 (\\w+?) \\uF201");
		Matcher m = p.matcher(originalMsg);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String userId = m.group(1);
			// Only the first space-separated word of the name is shown, so "Ann Lee" becomes
			// "Ann". A name starting with a space yields an empty word and a zero-width span.
			String displayName = resolveDisplayName(members, userId).split(" ")[0];
			// find the user's display name and set the name in the message
			m.appendReplacement(sb, Matcher.quoteReplacement(displayName));
			positions.add(new SpanPosition(sb.toString().length(), displayName.length()));
		}
		m.appendTail(sb);
		replaced = sb.toString();

		// now we have the final message, we can create our span object

		SpannableString spanStr  = new SpannableString(replaced);

		logger.info("SpannableString:: message : " + replaced);

		for(int i = 0; i < positions.size(); i++) {
			int start = positions.get(i).getEnd() - positions.get(i).getLength();
			int end = positions.get(i).getEnd();
			logger.info("SpannableString:: startposition : " + positions.get(i).getEnd() + " length : " + positions.get(i).getLength());
			// Flag 0 sets no span inclusivity bits.
			spanStr.setSpan(new ForegroundColorSpan(color), start, end, 0);
			spanStr.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
		}


		return spanStr;
	}

	public static String applyUserTags(String originalMsg, List<UserTagInfo> userTags) {
		if (originalMsg == null) {
			// allow null messages
			return null;
		}
		StringBuffer sb = new StringBuffer();
		if (userTags != null) {
			int curIndex = 0;
			for (UserTagInfo tagInfo : userTags) {
				// check we have any non-tagged entry before this tag
				if (curIndex != tagInfo.getStart()) {
					sb.append(originalMsg.substring(curIndex, tagInfo.getStart()));
				}
				sb.append("\uf200 ");
				sb.append(tagInfo.getUserId());
				sb.append(" \uf201");

				logger.info("User with id: " + tagInfo.getUserId() + " is tagged");
				curIndex = tagInfo.getEnd();
			}
			// Text after the last tag is kept. An empty tag list returns the message unchanged.
			if (curIndex < originalMsg.length()) {
				sb.append(originalMsg.substring(curIndex));
			}
			return sb.toString();
		} else {
			return originalMsg;
		}
	}
	
	/**
	 * Checks if the given message contains tag for given userId
	 * @param userId user id to look for
	 * @param message message to search
	 * @return true if given message contains at least one user tag for given userId
	 */
	public static boolean containsUserTag(String userId, String message) {
		if(message == null) return false;
		
		// userId becomes part of the pattern, so its characters are read as regex syntax.
		Pattern p = Pattern.compile("\\uF200 (" + userId + ") \\uF201");
		final Matcher m = p.matcher(message);
		final boolean found = m.find();
		return found;
	}

	/**
	 * Creates a thumbnail from the given file.
	 * @param filePath path of the image file
	 * @return JPEG bytes of the thumbnail
	 */
	public static byte[] createThumbnail(String filePath) {
		// create thumbnail
		Bitmap bitmap = Utils.decodeSampledBitmapFromFile(filePath, 120,
				120, null);
		ByteArrayOutputStream originalBitmapStream = new ByteArrayOutputStream();
		// Quality 85 of 100. The decoded bitmap is sampled against a 120 by 120 target.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, originalBitmapStream);
		return originalBitmapStream.toByteArray();
	}

	/**
	 * Creates a thumbnail from passed image bytes.
	 *
	 * @param imageBuffer image
	 * @return image thumbnail
	 */
	public static byte[] createThumbnail(byte[] imageBuffer) {
		// create thumbnail
		Bitmap bitmap = Utils.decodeSampledBitmapFromBytes(imageBuffer, 120,
				120, null);
		ByteArrayOutputStream originalBitmapStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, originalBitmapStream);
		return originalBitmapStream.toByteArray();
	}

	public static String resolveDisplayName(Map<String, ChatMemberInfo> members, String userId) {
		ChatMemberInfo chatMember = members.get(userId);
		// members must not be null. Unknown members, or members without a display name, show as
		// "user@" plus the id.
		return (chatMember != null && chatMember.getDisplayName() != null) ? chatMember.getDisplayName() : "user@" + userId;
	}

	public static Object parseMediaLinkDetails(ChatMediaType mediaType, String mediaLinkDetails) {
		// IMAGE and a null details string return null before the mapper is checked, so they work
		// even when no mapper is set.
		if(mediaLinkDetails == null || ChatMediaType.IMAGE == mediaType) return null;
		ObjectMapper om = getObjectMapper();
		if (om == null) {
			logger.warn("Obect maper is null");
			// setObjectMapper must be called before any media details are parsed.
			throw new RuntimeException("Obect maper is null");
		}
		if(ChatMediaType.POST == mediaType) {
			try {
				final PostMediaLinkDtls json = om.readValue(mediaLinkDetails, PostMediaLinkDtls.class);
				return json;
			} catch (Exception e) {
				// invalid format of the details.
				String errMsg = "Failed to deserialize media link details as json object. Details: " + mediaLinkDetails;
				logger.warn(errMsg);
				throw new RuntimeException(errMsg);
			}
		}
		else if(ChatMediaType.YOUTUBE == mediaType) {
			try {
				final YoutubeMediaLinkDtls json = om.readValue(mediaLinkDetails, YoutubeMediaLinkDtls.class);
				return json;
			} catch (Exception e) {
				// invalid format of the details.
				String errMsg = "Failed to deserialize media link details as json object. Details: " + mediaLinkDetails;
				logger.warn(errMsg);
				throw new RuntimeException(errMsg);
			}
		}
		// Media types other than POST and YOUTUBE give null.
		return null;
	}
	
	public static String extractPostId(String mediaLinkDetails) {
		ObjectMapper om = getObjectMapper();
		if(om == null) {
			logger.warn("Obect maper is null");
			throw new RuntimeException("Obect maper is null");
		}
		// Unlike parseMediaLinkDetails, a parse failure here is only logged and null is returned.
		try {
			final PostMediaLinkDtls json = om.readValue(mediaLinkDetails, PostMediaLinkDtls.class);
			return json.getPostId();
		} catch (Exception e) {
			// invalid format of the details.
			String errMsg = "Failed to deserialize media link details as json object. Details: " + mediaLinkDetails;
			logger.warn(errMsg);
		}

		return null;
	}
	
	public static String extractVideoId(String mediaLinkDetails) {
		ObjectMapper om = getObjectMapper();
		if(om == null) {
			logger.warn("Obect maper is null");
			throw new RuntimeException("Obect maper is null");
		}
		try {
			final YoutubeMediaLinkDtls json = om.readValue(mediaLinkDetails, YoutubeMediaLinkDtls.class);
			return json.getVideoId();
		} catch (Exception e) {
			// invalid format of the details.
			String errMsg = "Failed to deserialize media link details as json object. Details: " + mediaLinkDetails;
			logger.warn(errMsg);
		}

		return null;
	}
	
	public static String toMessageEntryCursorJson(String tableCursor) {
		final ChatMediaCursor cursor = new ChatMediaCursor(MediaEntryPosition.MESSAGE_ENTRY_TABLE, tableCursor);
		try {
			// This reads the field directly with no null check, so a NullPointerException is
			// thrown if no mapper was set.
			return objectMapper.writeValueAsString(cursor);
		} catch (JsonProcessingException e) {
			throw new RuntimeException("Failed to create json of cursor object of msg media entry", e);
		} 
	}
	
	public static String toMissingMediaCursorJson(String tableCursor) {
		final ChatMediaCursor cursor = new ChatMediaCursor(MediaEntryPosition.MISSING_MEDIA_TABLE, tableCursor);
		try {
			return objectMapper.writeValueAsString(cursor);
		} catch (JsonProcessingException e) {
			throw new RuntimeException("Failed to create json of cursor object of missing media entry", e);
		}
	}
	
	/**
	 * A malformed cursor is logged and rethrown as an unchecked exception with the cause kept.
	 */
	public static ChatMediaCursor parseMediaCursor(String mediaCursor) {
		try {
			final ChatMediaCursor detailsObj = objectMapper.readValue(mediaCursor, ChatMediaCursor.class);
			return detailsObj;
		} catch (Exception e) {
			// invalid format of the cursor.
			String errMsg = "Failed to deserialize media cursor as json object. Cursor: " + mediaCursor;
			logger.warn(errMsg, e);
			throw new RuntimeException(errMsg, e);
		}
	}
	
	public static String joinWithHyphen(String part1, String part2) {
		// For example, "a" and "b" give "a-b". A null part appears as "null".
		return part1 + '-' + part2;
	}
	
	public static String getYoutubeThumbnailUrl(String videoId) {
		return "http://img.youtube.com/vi/" + videoId + "/0.jpg";
	}
}
