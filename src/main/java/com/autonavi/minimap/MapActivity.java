/*
 * Launcher Activity that wires the app up on create and holds the page stack in mPages, top page
 * last. onCreate sets the app globals, registers the page manifest and account service, and sets
 * up Ajx. It then opens an Ajx3Page on the launch intent's path query, or on the home page when
 * there is none. startPage either pushes a new page and shows its view, or with FLAG_BACK_TO pops
 * pages; closeTopPage hands a closing page's result to the page below. Intents that arrive later
 * go to the Ajx side.
 */
package com.autonavi.minimap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.ajx3.AjxMessageHelper;
import com.autonavi.business.ajx3.utils.ModuleWhiteList;
import com.autonavi.business.bundle.PageManifest;
import com.autonavi.business.bundle.inter.IPageManifest;
import com.autonavi.business.pages.fragmentcontainer.page.DoNotUseTool;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpFramework;
import com.autonavi.business.wing.BundleServiceManager;
import com.autonavi.foundation.common.AMapServiceManager;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.services.account.AccountService;
import com.autonavi.services.account.api.IAccountService;
import com.autonavi.services.account.util.RPSDKManager;

import java.util.ArrayList;

/**
 * The launcher: sets the app's parts going and holds its page stack, top page last.
 */
public class MapActivity extends Activity {
    public static final String HOME_PATH = "path://amap_bundle_yuedao/src/home/Home.page.js";
    private final ArrayList<IPageController> mPages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AMapAppGlobal.setApplication(getApplication());
        // This is set before any page is made, because DoNotUseTool.getActivity and AMapPageUtil
        // read the top activity from AMapAppGlobal.
        AMapAppGlobal.setTopActivity(this);
        PageManifest pageManifest = new PageManifest();
        pageManifest.register("yuedaoyyd://ajx", Ajx3Page.class);
        AMapServiceManager.register(IPageManifest.class, pageManifest);
        BundleServiceManager.getInstance().registerBundleService(IAccountService.class, new AccountService());
        Ajx.getInstance().setModuleWhiteList(ModuleWhiteList.class);
        AjxMessageHelper.getInstance().registerAjxSchemeReceiver();
        RPSDKManager.getInstance(this).initialize(this);

        Uri data = getIntent().getData();
        String path = data == null || !data.isHierarchical() ? null : data.getQueryParameter("path");
        PageBundle bundle = new PageBundle();
        bundle.putString("url", path == null ? HOME_PATH : path);
        startPage(Ajx3Page.class, bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume so the global top activity points back here after another Activity
        // was in front.
        AMapAppGlobal.setTopActivity(this);
    }

    public ArrayList<IPageController> getPagesStacks() {
        return mPages;
    }

    /**
     * Opens a page on top, or with flag 4 of value n lands on the n-th page from the top, closing
     * the n-1 above it.
     */
    public void startPage(Class<?> cls, PageBundle bundle) {
        int backTo = bundle == null ? 0 : bundle.getFlags(PageBundle.FLAG_BACK_TO);
        if (backTo > 0) {
            // Value n closes up to n-1 pages but never the last one. For example, n=3 with four
            // pages leaves two, and n=3 with two pages leaves one.
            for (int i = 1; i < backTo && mPages.size() > 1; i++) {
                closeTopPage();
            }
            // No page is created on this path; the class argument is not opened.
            return;
        }
        Page page;
        try {
            // The class needs a no-argument constructor; a reflection failure becomes
            // IllegalArgumentException.
            page = (Page) cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(cls + " is not a page", e);
        }
        page.attach(this, bundle);
        mPages.add(page);
        // The whole content view is swapped for the new page's view. Pages below keep their own
        // views for closeTopPage to show again.
        setContentView(page.createView());
    }

    /**
     * A result set on the closing page goes to the page below it.
     */
    private void closeTopPage() {
        Page closing = (Page) mPages.remove(mPages.size() - 1);
        closing.onDestroy();
        // The only caller keeps at least two pages before closing one, so a page below always
        // exists here.
        Page top = (Page) mPages.get(mPages.size() - 1);
        setContentView(top.getView());
        // A null type means setResult was never called, and then the page below gets no onResult.
        if (closing.getResultType() != null) {
            top.onResult(MvpFramework.resultMvpPageToFramework(closing.getResultType()),
                    closing.getResultType(), closing.getResultData());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every new intent is handed to the Ajx side instead of the page stack.
        DoNotUseTool.startScheme(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the top page gets the result; with an empty stack the result is dropped.
        if (!mPages.isEmpty()) {
            ((Page) mPages.get(mPages.size() - 1)).onActivityResult(requestCode, resultCode, data);
        }
    }
}
