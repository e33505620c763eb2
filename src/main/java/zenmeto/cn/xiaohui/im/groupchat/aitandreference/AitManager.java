package zenmeto.cn.xiaohui.im.groupchat.aitandreference;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the @-mentions typed into an input (added to it as its TextWatcher): where each
 * "@name " stands and whose IM user it names. Typing "@" asks the screen to pick members;
 * deleting into a mention takes the whole mention out; moving text shifts the mentions after it.
 * The mentioned users go with the message (at_list, or at_all for everyone).
 */
public class AitManager implements TextWatcher {

    private static final class Segment {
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
    private boolean aitAll;
    /** Where the last typed "@" stands, or -1. */
    private int atPosition = -1;
    private int textLength;
    private boolean editing;

    public void setTextChangeListener(AitTextChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Adds a mention: after the "@" just typed, or as "@name " at the end of the input. With
     * mentionAll and no user id (or "all") it mentions everyone.
     */
    public void insertAitMember(String id, String name, boolean mentionAll) {
        String shown = name == null ? "" : name;
        int start;
        String inserted;
        if (atPosition >= 0 && atPosition <= textLength) {
            start = atPosition;
            inserted = shown + " ";
            if (listener != null) {
                listener.onTextAdd(inserted, atPosition + 1, inserted.length());
            }
        } else {
            start = textLength;
            inserted = "@" + shown + " ";
            if (listener != null) {
                listener.onTextAdd(inserted, textLength, inserted.length());
            }
        }
        atPosition = -1;
        if (mentionAll && (TextUtils.isEmpty(id) || "all".equals(id))) {
            aitAll = true;
        }
        segments.add(new Segment(id, "@" + shown + " ", start));
    }

    /** Forgets the mentions that overlap the given stretch of the input. */
    public void deleteSegment(int start, int length) {
        int end = start + length;
        Iterator<Segment> it = segments.iterator();
        while (it.hasNext()) {
            Segment segment = it.next();
            if (segment.start < end && segment.end() > start) {
                it.remove();
            } else if (segment.start >= end) {
                segment.start -= length;
            }
        }
    }

    public boolean getAitAll() {
        return aitAll;
    }

    /** The IM users mentioned, in input order. */
    public List<String> getAitTeamMember() {
        List<String> ids = new ArrayList<>();
        for (Segment segment : segments) {
            if (!TextUtils.isEmpty(segment.id) && !ids.contains(segment.id)) {
                ids.add(segment.id);
            }
        }
        return ids;
    }

    public List<String> getAitMembersId() {
        List<String> ids = new ArrayList<>();
        for (Segment segment : segments) {
            ids.add(segment.id);
        }
        return ids;
    }

    /** The "@name " texts, index-aligned with getAitMembersId. */
    public List<String> getAitMembersText() {
        List<String> texts = new ArrayList<>();
        for (Segment segment : segments) {
            texts.add(segment.text);
        }
        return texts;
    }

    public String getAitMembersIdStr() {
        return TextUtils.join(",", getAitMembersId());
    }

    public List<String> getReferenceIds() {
        return new ArrayList<>(referenceIds);
    }

    public void reset() {
        segments.clear();
        referenceIds.clear();
        aitAll = false;
        atPosition = -1;
        textLength = 0;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        textLength = s.length();
        if (editing) {
            return;
        }
        if (before > 0) {
            onDeleted(start, before);
        }
        if (count > 0) {
            for (Segment segment : segments) {
                if (segment.start >= start) {
                    segment.start += count;
                }
            }
            if (count == 1 && s.charAt(start) == '@') {
                atPosition = start;
                if (listener != null) {
                    listener.onAit();
                }
            }
        }
    }

    private void onDeleted(int start, int length) {
        int end = start + length;
        Segment hit = null;
        for (Segment segment : segments) {
            if (segment.start < end && segment.end() > start) {
                hit = segment;
                break;
            }
        }
        if (hit != null) {
            segments.remove(hit);
            for (Segment segment : segments) {
                if (segment.start > hit.start) {
                    segment.start -= hit.text.length();
                }
            }
            if (listener != null && hit.text.length() > length) {
                editing = true;
                listener.onTextDelete(hit.start, hit.text.length());
                editing = false;
            }
        } else {
            for (Segment segment : segments) {
                if (segment.start >= end) {
                    segment.start -= length;
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        textLength = s.length();
    }
}
