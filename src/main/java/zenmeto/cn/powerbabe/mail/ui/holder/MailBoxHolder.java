/*
 * Binds one mail to a row of the mailbox list. It reads two entries from the shared in-memory
 * cache. A non-empty "search" keyword switches the title and preview to keyword highlighting, and
 * "mType" chooses whether the receiver or the sender is shown. It then sets the relative time, the
 * attachment count, the unread marker colour and the star. A tap is forwarded to the
 * MailBoxAdapter given through setOnClickListener, and a long press to the OnItemClickListener
 * given through setOnItemLongClickListener; each stays silent until its setter has been called.
 */
package zenmeto.cn.powerbabe.mail.ui.holder;

import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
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
import zenmeto.cn.powerbabe.mail.ui.adapter.MailBoxAdapter;
import zenmeto.cn.powerbabe.mail.utils.EmailUtils;

/**
 * 邮件列表
 * 收件箱列表
 */

public class MailBoxHolder extends BaseHolder<MailBox> {
    private ImageLoader mImageLoader;
    private AppComponent appComponent;
    private TextView email_tvName, email_time, maillist_tv_fj, maillist_tv_title, maillist_tv_content, maillist_tv_sendEmail;
    private ImageView maillist_iv_fj, maillist_iv_star;
    private OnItemClickListener listener;
    private MailBoxAdapter mailBoxAdapter;
    private LinearLayout maillist_tv_ll_fj;
private  View view_not_rea;

    public MailBoxHolder(View itemView) {
        super(itemView);
        this.appComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());

        maillist_iv_fj = (ImageView) itemView.findViewById(R.id.maillist_iv_fj);
        maillist_iv_star = (ImageView) itemView.findViewById(R.id.maillist_iv_star);
        email_tvName = (TextView) itemView.findViewById(R.id.maillist_tv_name);
        email_time = (TextView) itemView.findViewById(R.id.maillist_tv_time);
        maillist_tv_fj = (TextView) itemView.findViewById(R.id.maillist_tv_fj);
        maillist_tv_title = (TextView) itemView.findViewById(R.id.maillist_tv_title);
        maillist_tv_content = (TextView) itemView.findViewById(R.id.maillist_tv_content);
        maillist_tv_sendEmail = (TextView) itemView.findViewById(R.id.maillist_send_email);
        maillist_tv_ll_fj = (LinearLayout) itemView.findViewById(R.id.ll_fj);
        view_not_rea= (View) itemView.findViewById(R.id.view_not_read);
    }

    public void setOnItemLongClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setData(MailBox data, int position) {
        // A missing "search" entry yields "", which is treated the same as having no active
        // search.
        String sea = CacheMemoryUtils.getInstance().get("search", "");
        if (!sea.isEmpty()) {
            maillist_tv_title.setText(highlightKeyword(Color.BLUE, TextUtils.isEmpty(data.subject) ? "" : data.subject, sea));
           // The preview keeps at most the first 120 characters, so a 500-character body shows
           // characters 0 to 119. In this branch the text is not passed through Html.fromHtml, so
           // the highlight offsets refer to the raw characters.
           String destinationText = TextUtils.isEmpty(data.contentText) ? "" : data.contentText.substring(0, Math.min(data.contentText.length(), 120));
            maillist_tv_content.setText(highlightKeyword(Color.BLUE, destinationText, sea));
        } else {
            String titl=TextUtils.isEmpty(data.subject)?"":data.subject;
            maillist_tv_title.setText(titl);
            // Here the cut preview is rendered through Html.fromHtml, so markup in contentText is
            // shown as formatted text.
            CharSequence text = TextUtils.isEmpty(data.contentText) ? "" : Html.fromHtml(data.contentText.substring(0, Math.min(data.contentText.length(), 120)));
            maillist_tv_content.setText(text);
        }


        // An mType of "2" or "3" shows receiveAddress; any other value, including the default "1",
        // shows sendFrom. Both are split by EmailUtils into a name line and an address line.
        String mType = CacheMemoryUtils.getInstance().get("mType", "1");
        if ("3".equals(mType)||"2".equals(mType)) {
            email_tvName.setText(EmailUtils.getEmailName(data.receiveAddress));
            maillist_tv_sendEmail.setText(EmailUtils.getEmail(data.receiveAddress));
            EmailUtils.getEmailName(data.receiveAddress);

        } else {
            email_tvName.setText(EmailUtils.getEmailName(data.sendFrom));

            maillist_tv_sendEmail.setText(EmailUtils.getEmail(data.sendFrom));

            EmailUtils.getEmailName(data.sendFrom);

        }

        //时间显示
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = "";
        // An empty createTime leaves the time label blank. Otherwise the value is parsed with the
        // yyyy-MM-dd HH:mm pattern and shown as a span relative to now.
        if (!TextUtils.isEmpty(data.createTime))
            time = TimeUtils.getFriendlyTimeSpanByNow(data.createTime, simpleDateFormat);
        email_time.setText(time);


        // When attachments exist, the count comes from fileList, or is 0 if the list is null, so
        // three files show "3".
        if (data.containAttach == false) {
            maillist_tv_ll_fj.setVisibility(View.GONE);
            maillist_iv_fj.setVisibility(View.GONE);
            maillist_tv_fj.setVisibility(View.GONE);
        } else {
            maillist_tv_ll_fj.setVisibility(View.VISIBLE);
            maillist_iv_fj.setVisibility(View.VISIBLE);
            maillist_tv_fj.setVisibility(View.VISIBLE);
            int i = 0;
            if (data.fileList != null)
                i = data.fileList.size();
            maillist_tv_fj.setText(i + "");
        }
        // typeNew picks the marker colour: color_EE4320 when true, color_dddddd when false.
        if (data.typeNew) {
            //消息提示
            view_not_rea.setBackgroundColor(view_not_rea.getContext().getResources().getColor(R.color.color_EE4320));

        } else {
            //消息提示
            view_not_rea.setBackgroundColor(view_not_rea.getContext().getResources().getColor(R.color.color_dddddd));
        }
         if(!data.sign){
             maillist_iv_star.setVisibility(View.GONE);
         }else{
             maillist_iv_star.setVisibility(View.VISIBLE);
         }

        // The long-press handler always returns true, so the event is consumed even when no
        // listener is set. Both handlers are set again on each bind so they capture the current
        // position.
        itemView.setOnLongClickListener(view ->
        {
            return notifyItemLongClick(position, view);
        });
        itemView.setOnClickListener(view -> notifyViewClick(position, view));

    }

    private boolean notifyItemLongClick(int position, View view) {
        if (listener != null) {
            listener.onItemLongClick(this.itemView, position);
        }
        return true;
    }

    private void notifyViewClick(int position, View view) {
        if (mailBoxAdapter != null) {
            mailBoxAdapter.onViewClick(this.itemView, position);
        }
    }

    //用正则表达式高亮关键字（忽略大小写）
    private static SpannableString highlightKeyword(int color, String sourceString, String keyword) {
        // Both texts are lowercased so matching ignores case, and the keyword is quoted so
        // characters such as "." or "(" match literally. Spans use offsets from the lowercased
        // copy but are placed on the original text; for example, "ab" in "xAbyab" colours
        // positions 1 to 3 and 4 to 6.
        String lowerCaseSourceString = sourceString.toLowerCase();
        String lowerCaseKeyword = keyword.toLowerCase();
        // 创建正则表达式，关键字按字面匹配
        Pattern pattern = Pattern.compile(Pattern.quote(lowerCaseKeyword));
        Matcher matcher = pattern.matcher(lowerCaseSourceString);
        // 创建ForegroundColorSpan
        SpannableString ss = new SpannableString(sourceString);
        while (matcher.find()) {
            // 找到了下一个匹配
            int start = matcher.start();
            int end = matcher.end();
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            ss.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }


    /**
     * The parse starts at offset 0 and returns null instead of throwing when the text does not fit
     * the MM-dd pattern.
     */
    private static Date parseDate(String dateStr) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
        return dateFormat.parse(dateStr, new ParsePosition(0));
    }

    @Override
    protected void onRelease() {
        // Drops the held references when the holder is released.
        this.appComponent = null;
        this.mImageLoader = null;
    }

    public void setOnClickListener(MailBoxAdapter mailBoxAdapter) {
        this.mailBoxAdapter = mailBoxAdapter;
    }

    public interface OnItemClickListener {
        void onItemLongClick(View view, int position);
    }
}
