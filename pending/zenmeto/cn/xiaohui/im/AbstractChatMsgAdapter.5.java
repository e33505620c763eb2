package zenmeto.cn.xiaohui.im;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.utils.NinePatchDrawableFactory;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.cloudaccount.desktop.CloudFileDetailActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.CloundDeskFileService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShowDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.SshDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroup;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroupService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShowDesktopGroupActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShowSshDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShowPowerONEActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShowSiteAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.SiteAccountService;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.cn.xiaohui.utils.StringUtils;

public abstract class AbstractChatMsgAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    /**
     * 5 * 60000 ms = 300000 ms, i.e. five minutes.
     */
    public static final int TIME_GAP_MILLIS = 5 * 60000;
    public final AbstractChatActivity chatActivity;
    protected static final int VIEW_TYPE_TEXT = 1;
    protected static final int VIEW_TYPE_IMAGE = 2;
    protected static final int VIEW_TYPE_FILE = 6;
    public static final int TYPE_IMAGE_RIGHT = 7;
    protected static final int VIEW_TYPE_VIDEO = 8;
    public static final int TYPE_FILE_RIGHT = 9;
    protected static final int VIEW_TYPE_CARD = 10;
    protected static final int VIEW_TYPE_LOCATION = 13;
    protected static final int TYPE_UNSUPPORTED = 14;
    protected static final int VIEW_TYPE_VOICE = 11;
    protected static final int VIEW_TYPE_SHARE = 15;
    protected static final int TYPE_DOWNLOAD_TIP = 16;
    protected static final int VIEW_TYPE_NOTICE = 17;
    protected static final int TYPE_PLACEHOLDER = 18;


    protected boolean hasSingleChatPermission;
    protected boolean markSearchKey = false;
    protected boolean markQuoteMsg = false;
    protected boolean userInBlackList = false;

    private long highlightHistoryId;
    private String searchKey;


    public void setHasSingleChatPermission(boolean hasPermission) {
        this.hasSingleChatPermission = hasPermission;
    }




    public void setUserBlackListStatus(boolean inBlackList) {
        userInBlackList = inBlackList;
    }

    public void setMarkHistoryId(long historyId) {
        highlightHistoryId = historyId;
    }

    public void setMarkSearchKey(boolean on) {
        markSearchKey = on;
    }

    public void setMarkQuoteMsg(boolean on) {
        markQuoteMsg = on;
    }

    public void setSearchKey(String key) {
        searchKey = key;
    }


    /**
     * Opens an owned desktop by id. If the lookup fails and createOrLoad is false, it tries the
     * share flow once. The share flow calls back with createOrLoad true, so a second failure shows
     * an alert instead of looping between the two methods.
     */
    private void openDesktop(Context context,String id,boolean createOrLoad) {
        String id1 = id;
        DesktopService.getInstance().getDesktop(id, desktop -> ShowDesktopActivity.start(context, desktop), (code, msg) -> {
            if (createOrLoad) {
                showShareAlert(code, msg, R.string.desktop_share_timeout);
            } else {
                openShareDesktop2(context, id1);
            }
        });
    }

    /**
     * Same as openDesktop, but the message is passed through to ShowDesktopActivity. The fallback
     * keeps the message, so it survives the share path too.
     */
    private void openDesktopWithMessage(Context context, String id, AbstractIMMessage message, boolean createOrLoad) {
        String id1 = id;
        DesktopService.getInstance().getDesktop(id, desktop -> {
            ShowDesktopActivity.start(context, desktop, message);
        }, (code, msg) -> {
            if (createOrLoad) {
                showShareAlert(code, msg, R.string.desktop_share_timeout);
            } else {
                openShareDesktopWithMessage(context, id1, message);
            }
        });
    }


    private void openShareDesktop2(Context context, String id) {
        String id1 = id;
        DesktopService desktopService = DesktopService.getInstance();
        desktopService.getShareDesktop(id, desktop -> {
            String desktop_id = desktop.getDesktop_id();
            // A positive desktop_id means the share already maps to a desktop, so it is opened
            // directly. A non-blank id must be numeric, or Long.parseLong throws inside this
            // callback.
            if (StringUtils.isNotBlank(desktop_id) && Long.parseLong(desktop_id) > 0L) {
                openDesktop(context, desktop_id, true);
            } else {
                // Adds the share, then fetches it again. Success here only shows a toast and does
                // not open the desktop, unlike openShareDesktopWithMessage.
                desktopService.addShareDesktop(id1, desktop1 -> desktopService.getShareDesktop(id1, (Desktop desktop2) -> {
                    ToastUtils.showShort(R.string.desktop_share_add_success);
                }, (code, msg) -> {
                    showShareAlert(code, msg, R.string.desktop_share_timeout);
                }), (code, msg) -> {
                    // The self-share toast shows only when the code is 530 and msg exactly matches
                    // the localized share_add_self_error text. Every other failure gets the
                    // generic add-failure toast.
                    if (code == 530) {
                        if (msg.equals(context.getString(R.string.share_add_self_error))) {
                            ToastUtils.showShort(R.string.share_add_self_error);
                            return;
                        }
                    }
                    ToastUtils.showShort(R.string.desktop_share_add_fail);
                });
            }
        }, (code, msg) -> {
            showShareAlert(code, msg, R.string.desktop_share_timeout);
        });
    }


    private void openShareDesktopWithMessage(Context context, String id, AbstractIMMessage message) {
        String id1 = id;
        DesktopService desktopService = DesktopService.getInstance();
        desktopService.getShareDesktop(id, desktop -> {
            String desktop_id = desktop.getDesktop_id();
            if (StringUtils.isNotBlank(desktop_id) && Long.parseLong(desktop_id) > 0L) {
                openDesktopWithMessage(context, desktop_id, message, true);
            } else {
                // Unlike openShareDesktop2, a successful add opens the returned desktop at once,
                // with createOrLoad true so a failure ends in an alert.
                desktopService.addShareDesktop(id1, desktop1 -> openDesktopWithMessage(context, desktop1.getDesktop_id(), message, true), (code, msg) -> {
                    if (code == 530) {
                        if (msg.equals(context.getString(R.string.share_add_self_error))) {
                            ToastUtils.showShort(R.string.share_add_self_error);
                            return;
                        }
                    }
                    ToastUtils.showShort(R.string.desktop_share_add_fail);
                });
            }
        }, (code, msg) -> {
            showShareAlert(code, msg, R.string.desktop_share_timeout);
        });
    }


    /**
     * Same two-step pattern as openDesktop: with createOrLoad false, a failed group lookup falls
     * back once to openShareDesktopGroup.
     */
    private void openDesktopGroup(Context context, String id, boolean createOrLoad) {
        String id1 = id;
        DesktopGroupService.getInstance().getDesktopGroup(id, group -> {
                    Intent intent = new Intent(context, ShowDesktopGroupActivity.class);
                    intent.putExtra("desktop_group", group);
                    context.startActivity(intent);
                }, (code, msg) -> {
                    if (createOrLoad) {
                        showShareAlert(code, msg, R.string.desktop_group_share_timeout);
                    } else {
                        openShareDesktopGroup(context, id1);
                    }
                }
        );
    }

    private void openShareDesktopGroup(Context context, String id) {
        String id1 = id;
        DesktopGroupService desktopGroupService = DesktopGroupService.getInstance();
        desktopGroupService.getShareDesktopGroup(id, group -> {
                    String deskGroupId = group.getDeskGroupId();
                    if (StringUtils.isNotBlank(deskGroupId) && Long.parseLong(deskGroupId) > 0L) {
                        openDesktopGroup(context, deskGroupId, true);
                    } else {
                        // A successful add only re-fetches and toasts. Any add failure shows the
                        // generic failure toast, with no 530 self-share check.
                        desktopGroupService.addShareDesktopGroup(id1, () -> desktopGroupService.getShareDesktopGroup(id1, (DesktopGroup group1) -> {
                            ToastUtils.showShort(R.string.desktop_group_share_add_success);
                        }, (code, msg) -> {
                            showShareAlert(code, msg, R.string.desktop_group_share_timeout);
                        }), (code, msg) -> {
                            ToastUtils.showShort(R.string.desktop_group_share_add_fail);
                        });
                    }
                }, (code, msg) -> {
                    showShareAlert(code, msg, R.string.desktop_group_share_timeout);
                }
        );
    }

    /**
     * With createOrLoad false, a failed file lookup falls back once to openShareDeskFile. That
     * method re-enters here with true.
     */
    private void openDeskFile(Context context, String id, boolean createOrLoad) {
        String id1 = id;
        CloundDeskFileService.getInstance().getDesktopFile(id, deskFile -> {
                    Intent intent = new Intent(context, CloudFileDetailActivity.class);
                    intent.putExtra("deskFile", deskFile);
                    context.startActivity(intent);
                }, (code, msg) -> {
                    if (createOrLoad) {
                        showShareAlert(code, msg, R.string.desktop_file_share_timeout);
                    } else {
                        openShareDeskFile(context, id1);
                    }
                }
        );

    }

    private void openShareDeskFile(Context context, String id) {
        String id1 = id;
        CloundDeskFileService deskFileService = CloundDeskFileService.getInstance();
        deskFileService.getShareDeskFile(id, deskFile -> {
                    String desktopFileId = deskFile.getDesktopFileId();
                    if (StringUtils.isNotBlank(desktopFileId) && Long.parseLong(desktopFileId) > 0L) {
                        openDeskFile(context, desktopFileId, true);
                    } else {
                        // A successful add only re-fetches and toasts. Every add failure gets the
                        // same failure toast.
                        deskFileService.addShareDeskFile(id1, () -> deskFileService.getShareDeskFile(id1, (DeskFile deskFile1) -> {
                            ToastUtils.showShort(R.string.getshare_deskfile_suc);
                        }, (code, msg) -> {
                            showShareAlert(code, msg, R.string.desktop_file_share_timeout);
                        }), (code, msg) -> {
                            ToastUtils.showShort(R.string.desktop_share_file_add_fail);
                        });

                    }
                }, (code, msg) -> {
                    showShareAlert(code, msg, R.string.desktop_file_share_timeout);
                }
        );
    }


    /**
     * A PowerONE account opens ShowPowerONEActivity and any other account opens
     * ShowSiteAccountActivity. Both receive the account under the "SiteAccount" extra.
     */
    private void openSiteAccount(Context context, String id, boolean createOrLoad) {
        String id1 = id;
        SiteAccountService.getInstance().getSiteAccount(id, siteAccount -> {
                    Intent intent;
                    if (siteAccount.isPowerONE()) {
                        intent = new Intent(context, ShowPowerONEActivity.class);
                    } else {
                        intent = new Intent(context, ShowSiteAccountActivity.class);
                    }
                    intent.putExtra("SiteAccount", siteAccount);
                    context.startActivity(intent);
                }, (code, msg) -> {
                    if (createOrLoad) {
                        showShareAlert(code, msg, R.string.cloud_account_share_timeout);
                    } else {
                        openShareSiteAccount(context, id1);
                    }
                }
        );
    }

    private void openShareSiteAccount(Context context, String id) {
        String id1 = id;
        SiteAccountService siteAccountService = SiteAccountService.getInstance();
        siteAccountService.getShareSiteAccount(id, siteAccount -> {
                    String siteAccountId = siteAccount.getSiteAccountId();
                    // A positive siteAccountId means the share was already added, so it is opened
                    // directly. Otherwise the share is added and only a toast is shown.
                    if (StringUtils.isNotBlank(siteAccountId) && Long.parseLong(siteAccountId) > 0L) {
                        openSiteAccount(context, siteAccountId, true);
                    } else {
                        siteAccountService.addShareSiteAccount(id1, () -> siteAccountService.getShareSiteAccount(id1, (SiteAccount siteAccount1) -> {
                            ToastUtils.showShort(R.string.cloud_account_share_add_success);
                        }, (code, msg) -> {
                            showShareAlert(code, msg, R.string.cloud_account_share_timeout);
                        }), (code, msg) -> {
                            ToastUtils.showShort(R.string.cloud_account_share_add_fail);
                        });

                    }
                }, (code, msg) -> {
                    showShareAlert(code, msg, R.string.cloud_account_share_timeout);
                }
        );
    }


    /**
     * With createOrLoad false, a failed SSH lookup falls back once to openShareSshDesktop.
     */
    private void openSshDesktop(Context context, String id, boolean createOrLoad) {
        String id1 = id;
        SshDesktopService.getInstance().getDesktop(id, desktop -> {
                    Intent intent = new Intent(context, ShowSshDesktopActivity.class);
                    intent.putExtra("ssh", desktop);
                    context.startActivity(intent);
                }, (code, msg) -> {
                    if (createOrLoad) {
                        showShareAlert(code, msg, R.string.ssh_share_timeout);
                    } else {
                        openShareSshDesktop(context, id1);
                    }
                }
        );
    }

    private void openShareSshDesktop(Context context, String id) {
        String id1 = id;
        SshDesktopService desktopService = SshDesktopService.getInstance();
        desktopService.getShareDesktop(id, desktop -> {
                    String sshId = desktop.getSshId();
                    if (StringUtils.isNotBlank(sshId) && Long.parseLong(sshId) > 0L) {
                        openSshDesktop(context, sshId, true);
                    } else {
                        desktopService.addShareDesktop(id1, () -> desktopService.getShareDesktop(id1, (SshDesktop desktop1) -> {
                            ToastUtils.showShort(R.string.scan_share_ssh_desktop_success);
                        }, (code, msg) -> {
                            showShareAlert(code, msg, R.string.ssh_share_timeout);
                        }), (code, msg) -> {
                            // Same 530 self-share check as the desktop flow. All other add
                            // failures show scan_share_ssh_desktop_fail.
                            if (code == 530) {
                                if (msg.equals(context.getString(R.string.share_add_self_error))) {
                                    ToastUtils.showShort(R.string.share_add_self_error);
                                    return;
                                }
                            }
                            ToastUtils.showShort(R.string.scan_share_ssh_desktop_fail);
                        });
                    }
                }, (code, msg) -> {
                    showShareAlert(code, msg, R.string.ssh_share_timeout);
                }
        );
    }

    /**
     * A positive code shows a dialog with the given alert string on chatActivity, and msg is not
     * displayed. A zero or negative code is only logged with code and msg.
     */
    private void showShareAlert(int code, String msg, int alert) {
        if (code > 0) {
            DialogAlertUtil.alert(chatActivity, R.string.app_tip, chatActivity.getString(alert), R.string.alert_got_it, (dialogInterface, i1) -> dialogInterface.dismiss());
        } else {
            Log.e("AbstractChatMsgAdapter", "get cloud account failed:" + code + " " + msg);
        }
    }

    /**
     * Builds the bubble background from the current skin's chat theme. Asset skins read from the
     * APK assets, and other skins read from a file path. Either way, a failure to open or decode
     * falls back to bg_chat_msg_mine.
     */
    Drawable loadBubbleDrawable(Resources resources) {
        SkinEntity skin = SkinService.getSkinEntity();
        SkinEntity.ChatTheme chatTheme = skin.getChatTheme();
        Drawable newDrawable;
        if (skin.isAsset()) {
            // try-with-resources closes the asset stream even when decoding throws.
            try (InputStream open = chatActivity.getAssets().open(chatTheme.getChat_bubble_android(true))) {
                newDrawable = NinePatchDrawableFactory.convertBitmap(resources, BitmapFactory.decodeStream(open), null);
            } catch (IOException e) {
                Log.e("AbstractChatMsgAdapter", e.getMessage(), e);
                newDrawable = resources.getDrawable(R.drawable.bg_chat_msg_mine);
            }
            // decodeStream returns null for data it cannot decode. A null result from
            // convertBitmap also lands on the default bubble, so the return value is never null
            // from this path.
            if (newDrawable == null) {
                newDrawable = resources.getDrawable(R.drawable.bg_chat_msg_mine);
            }
        } else {
            // The non-asset theme gives a filesystem path. A missing file raises an IOException
            // (FileNotFoundException) and falls back below.
            try (InputStream inputStream = new FileInputStream(chatTheme.getChat_bubble_android())) {
                newDrawable = NinePatchDrawableFactory.convertBitmap(resources, BitmapFactory.decodeStream(inputStream), null);
            } catch (IOException e) {
                Log.e("AbstractChatMsgAdapter", e.getMessage(), e);
                newDrawable = resources.getDrawable(R.drawable.bg_chat_msg_mine);
            }
            // Covers a file that opens but does not decode into a drawable.
            if (newDrawable == null) {
                newDrawable = resources.getDrawable(R.drawable.bg_chat_msg_mine);
            }
        }
        return newDrawable;
    }
}
