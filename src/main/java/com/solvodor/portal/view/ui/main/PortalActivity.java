/*
 * onCreate asks for page 1. Each successful result appends its messages to portals, advances page
 * and tells the adapter whether more can come. The adapter's last real position gets a click that
 * asks for the current page, so each footer tap loads the next one.
 */
package com.solvodor.portal.view.ui.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solvodor.common.models.Portal;
import com.solvodor.hybrid.HybridActivityJumpUtils;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.PortalPresenter;
import com.solvodor.portal.view.adapter.PortalAdapter2;
import com.solvodor.portal.view.base.BaseActivity;
import com.solvodor.portal.view.iview.IPortalView;

import java.util.ArrayList;

/**
 * The portal's messages (app023 through PortalPresenter), ROWS a page; the footer loads the next
 * page, and a message opens its light app.
 */
public class PortalActivity extends BaseActivity<IPortalView, PortalPresenter> implements IPortalView {
    private static final int ROWS = 20;

    /**
     * Given to the adapter; results are added to it in place and it is never replaced.
     */
    private final ArrayList<Portal> portals = new ArrayList<>();
    private PortalAdapter2 adapter;
    /**
     * Next page to ask for. It advances only on a successful result, so after a failure a footer
     * tap asks for the same page again.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portal);
        toolbar = findViewById(R.id.tb_toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.main_portal);
        RecyclerView list = findViewById(R.id.rv_portal);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PortalAdapter2(this, portals, true) {
            @Override
            protected View.OnClickListener getOnItemClick(Portal item) {
                return v -> HybridActivityJumpUtils.startActivity(PortalActivity.this, item.getApp_id(), "");
            }

            @Override
            protected View.OnLongClickListener getOnLongItemClick(Portal item) {
                // Null gives messages no long-click action.
                return null;
            }
        };
        list.setAdapter(adapter);
        list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Checked on each attach, so the footer view gets its click again whenever it
                // scrolls back in.
                if (list.getChildAdapterPosition(view) == adapter.getRealLastPosition()) {
                    view.setOnClickListener(v -> mPresenter.getPortal(page, ROWS));
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        mPresenter.getPortal(page, ROWS);
    }

    @Override
    public PortalPresenter initPresenter() {
        return new PortalPresenter();
    }

    @Override
    public void onPortalResult(boolean result, ArrayList<Portal> list, String msg) {
        // A failed result or a null list leaves the messages and page unchanged.
        if (!result || list == null) {
            return;
        }
        portals.addAll(list);
        page++;
        // Fewer than ROWS means the last page: 20 messages leave the list open, and 7 mark it
        // done.
        adapter.setDone(list.size() < ROWS);
    }
}
