/*
 * Binds one MailBox entry to a row of the mail list. It fills the subject and body text,
 * highlighting a cached search keyword without regard to case, and shows either the sender or the
 * recipient depending on a cached mailbox type. It also sets a relative time, the attachment
 * count, the star icon and an unread marker colour. Both cached values are read from
 * CacheMemoryUtils under the keys "search" and "mType" on every bind, so a change to them shows
 * only after the rows are bound again. A row click forwards the bound position to the holder's
 * view-click listener.
 */
package zenmeto.cn.powerbabe.mail.ui.holder;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheMemoryUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.utils.EmailUtils;

public class MailMultHolder extends BaseHolder<MailBox> {
    private AppComponent appComponent;
    private ImageLoader imageLoader;

    private TextView nameView;
    private TextView timeView;
    private ImageView attachIcon;
    private ImageView starIcon;
    private TextView titleView;
    private TextView contentView;
    private CheckBox chooseBox;
    private View unreadView;
    private TextView sendEmailView;
    private LinearLayout attachLayout;
    private TextView attachCountView;

    public MailMultHolder(View view) {
        super(view);
        this.appComponent = ArtUtils.obtainAppComponentFromContext(view.getContext());
        this.nameView = (TextView) view.findViewById(R.id.maillist_tv_name);
        this.timeView = (TextView) view.findViewById(R.id.maillist_tv_time);
        this.attachIcon = (ImageView) view.findViewById(R.id.maillist_iv_fj);
        this.starIcon = (ImageView) view.findViewById(R.id.maillist_iv_star);
        this.titleView = (TextView) view.findViewById(R.id.maillist_tv_title);
        this.contentView = (TextView) view.findViewById(R.id.maillist_tv_content);
        this.chooseBox = (CheckBox) view.findViewById(R.id.cb_choose);
        this.unreadView = view.findViewById(R.id.view_not_read);
        this.sendEmailView = view.findViewById(R.id.maillist_send_email);
        this.attachLayout = (LinearLayout) view.findViewById(R.id.ll_fj);
        this.attachCountView = (TextView) view.findViewById(R.id.maillist_tv_fj);
    }

    @Override
    public void setData(MailBox mail, int i) {
        String content;
        // An empty default means no highlighting, so rows bind plainly until something stores a
        // non-empty keyword under "search".
        String searchKeyword = CacheMemoryUtils.getInstance().get("search", "");
        if (!searchKeyword.isEmpty()) {
            // subject and contentText must be non-null on this path, because highlightKeyword
            // calls toLowerCase on them.
            this.titleView.setText(highlightKeyword(Color.BLUE, mail.subject, searchKeyword));
            this.contentView.setText(highlightKeyword(Color.BLUE, mail.contentText, searchKeyword));
        } else {
            this.titleView.setText(mail.subject);
            this.contentView.setText(mail.contentText);
        }
        // With the default "1" or any value other than "2" or "3", the name and address come from
        // sendFrom; for "2" and "3" they come from receiveAddress.
        String mType = CacheMemoryUtils.getInstance().get("mType", "1");
        if ("3".equals(mType) || "2".equals(mType)) {
            content = mail.receiveAddress;
            this.nameView.setText(EmailUtils.getEmailName(content));
            this.sendEmailView.setText(EmailUtils.getEmail(content));
        } else {
            content = mail.sendFrom;
            this.nameView.setText(EmailUtils.getEmailName(content));
            this.sendEmailView.setText(EmailUtils.getEmail(content));
        }
        this.chooseBox.setChecked(mail.select);
        // createTime must follow this pattern for TimeUtils to turn it into a span relative to
        // now; an empty or null createTime leaves the time text blank.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        timeView.setText(TextUtils.isEmpty(mail.createTime) ? "" : TimeUtils.getFriendlyTimeSpanByNow(mail.createTime, sdf));
        if (!mail.containAttach) {
            this.attachIcon.setVisibility(View.GONE);
            this.attachLayout.setVisibility(View.GONE);
        } else {
            this.attachIcon.setVisibility(View.VISIBLE);
            this.attachLayout.setVisibility(View.VISIBLE);
            // If the mail is flagged as having attachments but fileList is null, the count shows
            // "0" rather than hiding the attachment area.
            this.attachCountView.setText(mail.fileList == null ? "0" : String.valueOf(mail.fileList.size()));
        }
        if (!mail.sign) {
            this.starIcon.setVisibility(View.GONE);
        } else {
            this.starIcon.setVisibility(View.VISIBLE);
        }
        // Both branches set a colour, so a recycled row never keeps the unread colour of the mail
        // it showed before.
        if (mail.typeNew) {
            this.unreadView.setBackgroundColor(unreadView.getContext().getResources().getColor(R.color.color_EE4320));
        } else {
            this.unreadView.setBackgroundColor(unreadView.getContext().getResources().getColor(R.color.color_dddddd));
        }
        // The listener is replaced on each bind so the lambda captures the position this row now
        // holds.
        itemView.setOnClickListener(view -> onItemClick(i, view));
    }

    /**
     * Does nothing while mOnViewClickListener is null.
     */
    private void onItemClick(int position, View view) {
        if (this.mOnViewClickListener != null) {
            this.mOnViewClickListener.onViewClick(view, position);
        }

    }

    @Override
    protected void onRelease() {
        // Drops the app-level references when the holder is released.
        this.appComponent = null;
        this.imageLoader = null;
    }

    /**
     * Matches are found in a lower-cased copy, and each span is applied at the same offsets in the
     * original text, so displayed casing is kept. For example, filled "Hello hello" with key
     * "HELLO" gives spans at [0,5) and [6,11). find resumes after each match, so matches never
     * overlap.
     */
    private static SpannableString highlightKeyword(int color, String filled, String key) {
        String lowerCaseData = filled.toLowerCase();
        // the keyword is matched literally, not as a regular expression
        Pattern pattern = Pattern.compile(Pattern.quote(key.toLowerCase()));
        Matcher matcher = pattern.matcher(lowerCaseData);
        SpannableString spannableString = new SpannableString(filled);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(foregroundColorSpan, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Parses a leading "MM-dd" from index 0 of dateString; the ParsePosition overload returns null
     * instead of throwing when parsing fails.
     */
    private static Date parseDate(String dateString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
        ParsePosition position = new ParsePosition(0);
        return simpleDateFormat.parse(dateString, position);
    }
}
