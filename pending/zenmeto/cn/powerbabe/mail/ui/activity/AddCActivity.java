package zenmeto.cn.powerbabe.mail.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity;
import zenmeto.cn.powerbabe.mail.model.entity.Contacts;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;

/**
 * Picks a recipient from the mailbox's contacts. The picked address goes back to the caller in the
 * "CMail" extra.
 */
public class AddCActivity extends BaseMyActivity<MailPresenter> {

    private final List<Contacts> contacts = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void startAction(Activity activity, String confId, int requestCode) {
        Intent intent = new Intent(activity, AddCActivity.class);
        intent.putExtra("confId", confId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_addc;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.mail_addc_title);
        findViewById(R.id.llBack).setOnClickListener(v -> finish());
        ListView list = findViewById(R.id.lvContacts);
        list.setEmptyView(findViewById(R.id.tvEmpty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> pick(contacts.get(position)));
        mPresenter.findcontactById(Message.obtain(this), getIntent().getStringExtra("confId"));
    }

    private void pick(Contacts contact) {
        Intent data = new Intent();
        data.putExtra("CMail", contact.email);
        setResult(RESULT_OK, data);
        finish();
    }

    @Nullable
    @Override
    public MailPresenter obtainPresenter() {
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(getApplicationContext()));
    }

    @Override
    public void showMessage(@NonNull String message) {
        ArtUtils.makeText(getApplicationContext(), message);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(@NonNull Message message) {
        if (message.what == 0 && message.obj != null) {
            contacts.clear();
            contacts.addAll((List<Contacts>) message.obj);
            adapter.clear();
            for (Contacts c : contacts) {
                adapter.add(c.name == null || c.name.isEmpty() ? c.email : c.name + " <" + c.email + ">");
            }
        }
    }
}
