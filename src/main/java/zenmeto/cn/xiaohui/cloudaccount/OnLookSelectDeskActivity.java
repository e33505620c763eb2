/*
 * Lists the desktops that can be chosen for on-look and returns the tapped one to the caller.
 * onCreate sets up the RecyclerView and its adapter first, because registering the click listener
 * and loading the list both use the adapter. The list comes from OnLookService, drops Desktop
 * entries of type 4, and shows an empty view when nothing is left. A tap puts the desktop and a
 * catalog number into the result intent with RESULT_OK and finishes the screen.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AbstractDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.FilterDeskListAdapter;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.system.BaseTitleActivity;

public class OnLookSelectDeskActivity extends BaseTitleActivity {
    @BindView(R.id.rv_filterdesklist)
    RecyclerView rvFilterdesklist;
    private FilterDeskListAdapter deskListAdapter;
    @BindView(R.id.include_empty)
    View includeEmpty;
    @BindView(R.id.ll_content)
    LinearLayout llContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView(getString(R.string.screen_filterdesk_title),R.layout.activity_filterdesk_sharefile));
        initRecyclerView();
        bindClickListeners();
        loadAbleDesks();
    }

    private void bindClickListeners() {
        deskListAdapter.setDeskClickListener(this::onDeskSelected);
    }

    private void onDeskSelected(AbstractDesktop desktop){
        Intent intent = new Intent();
        intent.putExtra("deskTop",desktop);
        // The types are checked in this order, so the first match sets 1, 2 or 3; a desktop that
        // matches none of them leaves 0.
        long catalog = 0;
        if (desktop instanceof Desktop) {
            catalog = 1L;
        }else if(desktop instanceof SshDesktop){
            catalog = 2L;
        }else if(desktop instanceof VncDesktop){
            catalog = 3L;
        }
        intent.putExtra("catalog",catalog);
        this.setResult(RESULT_OK,intent);
        finish();
    }

    private void loadAbleDesks() {
        // Empty list that showDesks fills; it arrives there as the first parameter, and the
        // service's result arrives as the second.
        List<AbstractDesktop> desktopList = new ArrayList<>();
        OnLookService onLookService = OnLookService.getInstance();
        onLookService.getAbleScereenDeskList(loadedList -> showDesks(desktopList, loadedList), this::handleBizError);
    }

    /**
     * Parameters are the target list and then the loaded list; a null loaded list leaves the
     * target empty and shows the empty view.
     */
    private void showDesks(List list, List<AbstractDesktop> desktopList) {
        if(desktopList != null){
            Iterator<AbstractDesktop> iterator = desktopList.iterator();
            // Removing through the iterator avoids ConcurrentModificationException, and it edits
            // the loaded list itself.
            while (iterator.hasNext()){
                AbstractDesktop next = iterator.next();
                if((next instanceof Desktop)){
                    Desktop dsk = (Desktop) next;
                    // Only Desktop entries are tested; those of type 4 are dropped and all other
                    // entries are kept.
                    if(dsk.getType() == 4){
                        iterator.remove();
                    }
                }
            }
            list.addAll(desktopList);
        }
        deskListAdapter.setList(list);
        // With no entries left, the empty view replaces the content; otherwise the content is
        // shown and the adapter is refreshed.
        if(list.size() > 0){
            includeEmpty.setVisibility(View.GONE);
            llContent.setVisibility(View.VISIBLE);
            deskListAdapter.notifyDataSetChanged();
        }else{
            includeEmpty.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvFilterdesklist.setLayoutManager(layoutManager);
        deskListAdapter = new FilterDeskListAdapter();
        rvFilterdesklist.setAdapter(deskListAdapter);
    }
}
