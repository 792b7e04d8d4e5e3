package belneto.nettribes.chaton;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import jalvivan.chat.api.model.ChatMemberInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message editor that suggests the conversation's members after "@" and marks each picked member
 * with a UserTagInfo span, so the message can be sent with its user tags.
 */
public class CustomAutoSuggestEditText extends AutoSuggestEmojiconEditText {

    private final Map<String, ChatMemberInfo> members = new HashMap<String, ChatMemberInfo>();
    private final Map<String, String> userIdsByTag = new HashMap<String, String>();
    private boolean captionMode;
    private PositionListener lineCountListener;
    private int lastLineCount;

    public CustomAutoSuggestEditText(Context context) {
        this(context, null);
    }

    public CustomAutoSuggestEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Suggestions come from the token around the cursor, which the SpaceTokenizer delimits.
        setTokenizer(new SpaceTokenizer());
        // Suggestions show from the first typed character of a token.
        setThreshold(1);
    }

    /**
     * A caption is one paragraph closed with the IME's Done key, so the editor wraps its text but
     * takes no new lines.
     */
    public void setCaptionMode(boolean captionMode) {
        this.captionMode = captionMode;
        if (captionMode) {
            // Switching caption mode off later leaves this input type in place.
            setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        }
    }

    public void setOnLineCountChangeListener(PositionListener listener) {
        this.lineCountListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        int lineCount = getLineCount();
        // The listener hears only changes. lastLineCount is updated even when no listener is set,
        // so a listener added later first hears the next change.
        if (lineCountListener != null && lineCount != lastLineCount) {
            lineCountListener.onCursorAtPosition(lineCount);
        }
        lastLineCount = lineCount;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (lineCountListener != null) {
            lineCountListener.onFocused(focused ? 1 : 0);
        }
    }

    @Override
    public void showDropDown() {
        super.showDropDown();
        if (lineCountListener != null) {
            lineCountListener.onSuggestionShown();
        }
    }

    @Override
    public void dismissDropDown() {
        super.dismissDropDown();
        if (lineCountListener != null) {
            lineCountListener.onSuggestionHided();
        }
    }

    /**
     * A null map clears all members.
     */
    public void setMembers(Map<String, ChatMemberInfo> memberMap) {
        members.clear();
        addMembers(memberMap);
    }

    /**
     * Suggestions are rebuilt from all members, not only the added ones. Members sharing a display
     * name give one tag key, held by the one put last.
     */
    public void addMembers(Map<String, ChatMemberInfo> memberMap) {
        if (memberMap != null) {
            members.putAll(memberMap);
        }
        userIdsByTag.clear();
        List<String> suggestions = new ArrayList<String>();
        for (ChatMemberInfo member : members.values()) {
            String tag = "@" + member.getDisplayName();
            userIdsByTag.put(tag, member.getUserId());
            suggestions.add(tag);
        }
        setAdapter(new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_dropdown_item_1line, suggestions));
    }

    /**
     * Puts the picked member's name in place of the typed "@..." token and marks it with a tag.
     */
    @Override
    protected void replaceText(CharSequence text) {
        String tag = text.toString();
        String userId = userIdsByTag.get(tag);
        // Text not picked from the member suggestions is inserted the usual way, with no tag.
        if (userId == null) {
            super.replaceText(text);
            return;
        }
        clearComposingText();
        Editable editable = getText();
        int end = getSelectionEnd();
        int start = new SpaceTokenizer().findTokenStart(editable, end);
        // Picking "@Ana" after typing "@An" replaces "@An" with "Ana ". The span covers "Ana"
        // only, so the trailing space stays untagged.
        String name = tag.substring(1);
        editable.replace(start, end, name + " ");
        UserTagInfo info = new UserTagInfo(Typeface.DEFAULT_BOLD);
        info.setUserId(userId);
        info.setStart(start);
        info.setEnd(start + name.length());
        // Exclusive on both ends, so text typed just before or after the name does not join the
        // tag.
        editable.setSpan(info, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The tags still in the text, in text order, with their current positions. The list is a
     * copy, so clearing the text afterwards leaves it intact.
     */
    public List<UserTagInfo> getUserTagList() {
        Editable editable = getText();
        UserTagInfo[] spans = editable.getSpans(0, editable.length(), UserTagInfo.class);
        List<UserTagInfo> tags = new ArrayList<UserTagInfo>();
        for (UserTagInfo span : spans) {
            // Positions are read from the span, not from the stored start and end, which go stale
            // as the text is edited.
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            // A removed span, or a name deleted down to nothing, is not reported.
            if (start < 0 || end <= start) {
                continue;
            }
            UserTagInfo tag = new UserTagInfo(Typeface.DEFAULT_BOLD);
            tag.setUserId(span.getUserId());
            tag.setStart(start);
            tag.setEnd(end);
            tags.add(tag);
        }
        Collections.sort(tags);
        return tags;
    }
}
