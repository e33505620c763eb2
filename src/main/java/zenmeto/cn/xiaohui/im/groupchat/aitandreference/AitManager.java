package zenmeto.cn.xiaohui.im.groupchat.aitandreference;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the @-mentions of a text input. Watch the input with it (addTextChangedListener); typing
 * "@" or "#" is reported to the listener, members picked afterwards are inserted through
 * insertAitMember, and a mention the user deletes into is removed whole.
 */
public class AitManager implements TextWatcher {
    /** Member id that stands for "everyone" */
    public static final String AIT_ALL = "all";

    private static class Segment {
        final String id;
        final String text;
        int start;

        Segment(String id, String text, int start) {
            this.id = id;
            this.text = text;
            this.start = start;
        }

        int end() {
            return start + text.length();
        }
    }

    private final List<Segment> segments = new ArrayList<>();
    private final List<String> referenceIds = new ArrayList<>();
    private AitTextChangeListener listener;
    /** Where the next picked member goes: right after the last "@" typed, or -1 for the end */
    private int insertPosition = -1;
    private int textLength;
    private boolean selfEditing;
    private Segment brokenSegment;

    public void setTextChangeListener(AitTextChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Inserts name for member id at the place the last "@" was typed (or at the end) and records
     * it as a mention. A name that does not start with "@" joins the "@" typed before it.
     *
     * @param needCheckIfInTeam when true, a member already mentioned is not added again
     */
    public void insertAitMember(String id, String name, boolean needCheckIfInTeam) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (needCheckIfInTeam && getAitMembersId().contains(id)) {
            return;
        }
        int position = insertPosition >= 0 && insertPosition <= textLength ? insertPosition : textLength;
        boolean joinsTypedAt = !name.startsWith("@") && position > 0 && insertPosition >= 0;
        int segmentStart = joinsTypedAt ? position - 1 : position;
        String segmentText = joinsTypedAt ? "@" + name : name;
        if (listener != null) {
            listener.onTextAdd(name, position, name.length());
        }
        segments.add(new Segment(id, segmentText, segmentStart));
        insertPosition = position + name.length();
    }

    public List<String> getAitMembersId() {
        List<String> ids = new ArrayList<>();
        for (Segment segment : segments) {
            ids.add(segment.id);
        }
        return ids;
    }

    /** The mentioned ids, comma separated */
    public String getAitMembersIdStr() {
        return TextUtils.join(",", getAitMembersId());
    }

    public List<String> getAitMembersText() {
        List<String> texts = new ArrayList<>();
        for (Segment segment : segments) {
            texts.add(segment.text);
        }
        return texts;
    }

    /** The mentioned members, without "everyone" */
    public List<String> getAitTeamMember() {
        List<String> ids = new ArrayList<>();
        for (Segment segment : segments) {
            if (!AIT_ALL.equals(segment.id)) {
                ids.add(segment.id);
            }
        }
        return ids;
    }

    public boolean getAitAll() {
        return getAitMembersId().contains(AIT_ALL);
    }

    public List<String> getReferenceIds() {
        return new ArrayList<>(referenceIds);
    }

    /** Forgets the mention that starts at start and is length long, after the caller removed it */
    public void deleteSegment(int start, int length) {
        for (int i = segments.size() - 1; i >= 0; i--) {
            Segment segment = segments.get(i);
            if (segment.start == start && segment.text.length() == length) {
                segments.remove(i);
                shift(start, -length);
                return;
            }
        }
    }

    public void reset() {
        segments.clear();
        referenceIds.clear();
        insertPosition = -1;
        textLength = 0;
        brokenSegment = null;
    }

    private void shift(int from, int delta) {
        for (Segment segment : segments) {
            if (segment.start >= from) {
                segment.start += delta;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (selfEditing || count == 0) {
            return;
        }
        // A deletion that cuts into a mention takes the whole mention with it.
        for (Segment segment : segments) {
            if (start < segment.end() && start + count > segment.start) {
                brokenSegment = segment;
                return;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        textLength = s.length();
        if (selfEditing) {
            return;
        }
        if (brokenSegment == null) {
            shift(start + before, count - before);
            if (insertPosition >= 0 && start < insertPosition) {
                insertPosition = Math.max(start, insertPosition + count - before);
            }
        }
        if (count == 1 && before == 0 && start < s.length()) {
            char typed = s.charAt(start);
            if (typed == '@') {
                insertPosition = start + 1;
                if (listener != null) {
                    listener.onAit();
                }
            } else if (typed == '#') {
                insertPosition = start + 1;
                if (listener != null) {
                    listener.onReference();
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        textLength = s.length();
        Segment segment = brokenSegment;
        brokenSegment = null;
        if (selfEditing || segment == null) {
            return;
        }
        segments.remove(segment);
        selfEditing = true;
        try {
            if (listener != null && segment.start < s.length()) {
                listener.onTextDelete(segment.start, segment.text.length());
            }
        } finally {
            selfEditing = false;
        }
        textLength = s.length();
        shift(segment.start, -segment.text.length());
        insertPosition = -1;
    }
}
