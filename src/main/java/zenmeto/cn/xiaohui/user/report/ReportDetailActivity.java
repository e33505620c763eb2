/*
 * Collects one report: the reason, target and room or user id arrive as intent extras, the user
 * picks a time, up to nine pictures and a description, and submitReport sends these to
 * ReportCategoryFactory.submitComplain. picPaths feeds the photo grid and may start with the
 * "addPic" placeholder, while selectedImages holds the picked items one position behind it;
 * onActivityResult, onItemClick and resetImages keep the two in step. Submit needs description
 * text and at least one picked image, rechecked on text change, picker result and removal.
 */
package zenmeto.cn.xiaohui.user.report;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lanvalor.xhcommonlib.BaseActivity;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.adapter.PhotoAdapterRevision;
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean;
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick;
import zenmeto.cn.xiaohui.im.filepicker.Utils;
import zenmeto.cn.xiaohui.system.ImageGridActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.widget.CustomDatePicker;
import zenmeto.cn.xiaohui.widget.DateFormatUtils;

/**
 * Registered under this ARouter path so the screen can be opened by route.
 */
@Route(path = "/me/report_input")
public class ReportDetailActivity extends BaseActivity implements IOnItemClick {
    /**
     * Selection limit handed to the picker and the grid size at which the "addPic" placeholder is
     * dropped.
     */
    private static final int MAX_IMAGE_COUNT = 9;
    @BindView(zenmeto.cn.xiaohui.user.R.id.tvTitle)
    TextView tvTitle;
    @BindView(com.yunbiaoju.online.R.id.tvSubAction)
    TextView tvSubAction;
    @BindView(com.yunbiaoju.online.R.id.tvReason)
    TextView tvReason;
    @BindView(R.id.tvTarget)
    TextView tvTarget;
    @BindView(com.yunbiaoju.online.R.id.tvTime)
    TextView tvTime;
    @BindView(zenmeto.cn.xiaohui.user.R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(com.yunbiaoju.online.R.id.ivAdd)
    ImageView ivAdd;
    @BindView(R.id.etDescription)
    EditText etDescription;
    @BindView(com.yunbiaoju.online.R.id.tvSubmit)
    TextView tvSubmit;
    private boolean isFromGroup = false;//是否群成员举报
    private String reportTitle;
    /**
     * -1 when the extra is missing; sent as complainType unchanged.
     */
    private int reportType;//举报类型

    private String targetName;//被举报人
    private String imUserName;//被举报人im账号
    /**
     * -1 means not a group report; submitReport then targets imUserName instead.
     */
    private long roomId;//群id

    private CustomDatePicker datePicker; // 选择举报时间控件
    /**
     * Millisecond timestamp set to now by initDatePicker, replaced by the picker callback and sent
     * as happenDate.
     */
    private long happenDate = 0;// 举报时间
    /**
     * Grid model: picked file paths, with "addPic" at index 0 while fewer than nine are shown.
     */
    private List<String> picPaths = new ArrayList<>(); // 举报图片
    private PhotoAdapterRevision photoAdapter;
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();
    private ArrayList<String> pendingPaths = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail);
        ButterKnife.bind(this);

        initImmersionBar();
        // Extras must be read before initViews, which shows reportTitle and targetName.
        readExtras();
        initViews();
        initDatePicker();
    }


    private void readExtras() {
        isFromGroup = getIntent().getBooleanExtra("is_from_group", false);
        reportType = getIntent().getIntExtra("report_type", -1);
        reportTitle = getIntent().getStringExtra("report_title");
        roomId = getIntent().getLongExtra("report_room_id", -1);
        imUserName = getIntent().getStringExtra("report_im_user_name");
        targetName = getIntent().getStringExtra("report_target_name");
    }

    private void initViews() {
        tvTitle.setText(Cxt.getStr(R.string.report_title));
        tvSubAction.setVisibility(View.VISIBLE);
        tvSubAction.setText(Cxt.getStr(R.string.report_declaration_title));

        if (!TextUtils.isEmpty(reportTitle)) {
            tvReason.setText(reportTitle);
        }

        tvTarget.setText(targetName);
        String now = DateFormatUtils.long2Str(System.currentTimeMillis(), "yyyy/MM/dd HH:mm");
        tvTime.setText(now);

        recyclerView.setLayoutManager(new GridLayoutManager(ReportDetailActivity.this, 4));
        // Placeholder entry for the add cell; submitReport skips it so it is never uploaded.
        picPaths.add("addPic");
        photoAdapter = new PhotoAdapterRevision(ReportDetailActivity.this, picPaths, this);
        recyclerView.setAdapter(photoAdapter);

        etDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit; submit needs both some text and at least one picked image.
                if (editable.toString().length() > 0 && !selectedImages.isEmpty()) {
                    tvSubmit.setEnabled(true);
                } else {
                    tvSubmit.setEnabled(false);
                }
            }
        });
    }

    private void initDatePicker() {
        happenDate = System.currentTimeMillis();
        datePicker = new CustomDatePicker(ReportDetailActivity.this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                happenDate = timestamp;
                String time = DateFormatUtils.long2Str(timestamp, "yyyy/MM/dd HH:mm");
                tvTime.setText(time);
            }
        }, 1L, System.currentTimeMillis());
        datePicker.setCanShowAnim(true);
        datePicker.setScrollLoop(false);
    }

    @OnClick({zenmeto.cn.xiaohui.user.R.id.llBack, com.yunbiaoju.online.R.id.tvSubAction,
            com.yunbiaoju.online.R.id.ivAdd, com.yunbiaoju.online.R.id.tvTime})
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.yunbiaoju.online.R.id.ivAdd) {
            pickImages();
        } else if (id == zenmeto.cn.xiaohui.user.R.id.llBack) {
            finish();
        } else if (id == com.yunbiaoju.online.R.id.tvSubAction) {
            openDeclaration();
        } else if (id == com.yunbiaoju.online.R.id.tvTime) {
            // Opens at the currently chosen time rather than at now.
            datePicker.show(happenDate);
        }
    }

    private void openDeclaration() {
        Intent intent = new Intent(this, ReportDeclarationActivity.class);
        startActivity(intent);
    }

    /**
     * ImagePicker is a shared singleton, so mode, camera and limit are set again on every open.
     */
    private void pickImages() {
        ImagePicker instance = ImagePicker.getInstance();
        instance.setMultiMode(true);
        instance.setShowCamera(false);
        instance.setSelectLimit(MAX_IMAGE_COUNT);

        Intent intent = new Intent(this, ImageGridActivity.class);
        // The current picks go to the picker under "IMAGES"; a returned result replaces them
        // wholesale in onActivityResult.
        intent.putExtra("IMAGES", selectedImages);
        // Request code 1 is the one onActivityResult matches.
        ImageGridActivity.start(this, intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No result intent means nothing to apply; the current picks stay as they are.
        if (data == null) {
            return;
        }
        if (requestCode == 1) {
            // Only result code 1004 counts as a finished pick.
            if (resultCode == 1004) {
                List<ImageItem> images = (List<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images == null || images.size() < 1) {
                    return;
                }
                // 删除所有已经添加的图片
                resetImages(images.size() < MAX_IMAGE_COUNT);

                // Example: with 3 images returned, the reset leaves just "addPic", then picPaths
                // becomes [addPic, p1, p2, p3] and selectedImages [i1, i2, i3]; with 9 images no
                // placeholder is added.
                for(ImageItem item : images) {
                    if (!selectedImages.contains(item.path)) {
                        selectedImages.add(item);
                        picPaths.add(item.path);
                    }
                }

                photoAdapter.notifyDataSetChanged();
                // Uses the trimmed description; this path only ever enables submit.
                if (!selectedImages.isEmpty() && etDescription.getText().toString().trim().length() > 0) {
                    tvSubmit.setEnabled(true);
                }
            }
        }
    }

    /**
     * Example: picPaths [addPic, a, b] with type 2 gives offset 1, removes b and selectedImages
     * index 1. Nine images [a..i] with type 0 give offset 0, remove a and selectedImages index 0,
     * then put "addPic" back in front because eight remain.
     */
    @Override
    public void onItemClick(int type, int index, Object object) {
        // type is the clicked index in picPaths. The selectedImages index is one less while
        // the placeholder is first.
        int offset = "addPic".equals(picPaths.get(0)) ? 1 : 0;
        picPaths.remove(type);
        // The placeholder returns once the grid drops below nine so more pictures can be added.
        if (picPaths.size() < MAX_IMAGE_COUNT && picPaths.size() > 0 && ! picPaths.get(0).equals("addPic")) {
            picPaths.add(0, "addPic");
        }
        int position = type - offset;
        // The bounds check keeps a placeholder position, -1 when type is 0 and offset is 1, from
        // removing a picked image.
        if (position < selectedImages.size() && position >= 0) {
            selectedImages.remove(position);
        }
        if (selectedImages.isEmpty() || etDescription.getText().toString().trim().length() == 0) {
            tvSubmit.setEnabled(false);
        } else {
            tvSubmit.setEnabled(true);
        }
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClickWithView(int type, int des, View itemView, Object obj) {
        // All arguments are ignored; any such click just opens the picker.
        pickImages();
    }

    @OnClick({com.yunbiaoju.online.R.id.tvSubmit})
    public void tvSubmit(View view) {
        submitReport();
    }

    private void submitReport() {
        // Needs a room or a user target; otherwise it logs and returns before any loading is
        // shown.
        if (roomId == -1 && TextUtils.isEmpty(imUserName)) {
            LogUtils.v("Report tvSubmit", "params is error");
            return;
        }
        // Loading stays up until one of the two callbacks dismisses it.
        showLoading();
        ReportCategoryFactory.getInstance().submitComplain(ReportDetailActivity.this,
                new HashMap<String, String>() {
                    {
                        // Appending "" turns a null token into the text "null" instead of a null
                        // map value.
                        put("token", UserService.getInstance().getCurrentUserToken() + "");
                        put("complainType", reportType + "");
                        put("happenDate", happenDate + "");
                        // Exactly one target key is sent: imRoomId for a group report, imUserName
                        // otherwise.
                        if (roomId == -1) {
                            put("imUserName", imUserName + "");
                        } else {
                            put("imRoomId", roomId + "");
                        }
                        put("description", etDescription.getText().toString().trim());
                    }
                },
                Utils.filesToMultipartBodyParts(new ArrayList<File>() {
                    {
                        // Only real files are uploaded: empty paths, the placeholder and paths
                        // with no file on disk are skipped.
                        for (String path : picPaths) {
                            if (TextUtils.isEmpty(path)) {
                                continue;
                            }
                            File file = new File(path);
                            if (file.exists() && !path.equals("addPic")) {
                                add(file);
                            }
                        }
                    }
                }),
                ReportDetailActivity.this::onSubmitSuccess,
                ReportDetailActivity.this::onSubmitFailed);
    }

    private void onSubmitSuccess() {
        dismissLoading();
        showToast(Cxt.getStr(R.string.report_submit_success));
        // RESULT_OK tells the caller the report was accepted before this screen closes.
        setResult(RESULT_OK);
        finish();
    }

    private void onSubmitFailed(int code, String errmsg) {
        dismissLoading();
        showToast(Cxt.getStr(R.string.report_submit_fail));
        // The screen and its input stay, so the user can submit again.
        LogUtils.v("submitReport", "code = " + code + " msg =" + errmsg);
    }

    /**
     * Required by IOnItemClick; this screen does nothing with it.
     */
    @Override
    public void onCommentItemClick(View view, int position, int type, MainMessageBean main, NoticeMessageBean noticeMessageBean) {

    }

    /**
     * hasAdd true puts the placeholder back; onActivityResult passes false when nine images
     * arrive, so a full grid has no add cell.
     */
    private void resetImages(boolean hasAdd) {
        picPaths.clear();
        selectedImages.clear();
        if (hasAdd) {
            picPaths.add("addPic");
        }
    }

    private void initImmersionBar() {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_SHOW_BAR).init(); //调用状态栏相关配置
    }
}
