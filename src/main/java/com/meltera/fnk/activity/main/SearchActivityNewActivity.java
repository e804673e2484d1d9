package com.meltera.fnk.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.IDPWebAppActivity;
import com.meltera.fnk.activity.base.BaseActivity;
import com.meltera.fnk.domain.IDPApp;
import com.meltera.fnk.net.response.BookMarketsList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AppLinkLauncher;
import unnamed.AppListAdapter;
import unnamed.IdpAppAccountDialog;
import unnamed.AppListItemClickListener;

/**
 * Search over the company apps and bookmarks the main screen has loaded (the lists reach it through
 * setIdpApps / setBookMarkets when IDPAppFragment, IDPBookmarkFragment and IDPCompanyFragmentTwo load them).
 * Matches by name or address, apps first then bookmarks, each under its title; a tap opens the item as
 * the lists do.
 */
public class SearchActivityNewActivity extends BaseActivity implements AppListItemClickListener {
    private static List<IDPApp> idpApps = new ArrayList<>();
    private static List<BookMarketsList> bookMarkets = new ArrayList<>();

    private AppListAdapter adapter;

    public void setIdpApps(List<IDPApp> apps) {
        idpApps = apps == null ? new ArrayList<IDPApp>() : new ArrayList<>(apps);
    }

    public void setBookMarkets(List<BookMarketsList> bookmarks) {
        bookMarkets = bookmarks == null ? new ArrayList<BookMarketsList>() : new ArrayList<>(bookmarks);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_new);
        EditText input = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.tv_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView results = (RecyclerView) findViewById(R.id.rcl_search_result);
        results.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppListAdapter(this, this, "", false);
        results.setAdapter(adapter);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        search("");
    }

    /** the matching items: the apps' title and apps, then the bookmarks' title and bookmarks */
    void search(String query) {
        String q = query.trim().toLowerCase(Locale.getDefault());
        List<Object> items = new ArrayList<>();
        List<Object> apps = new ArrayList<>();
        for (IDPApp app : idpApps) {
            if (matches(q, app.name, app.startUrl)) {
                apps.add(app);
            }
        }
        if (!apps.isEmpty()) {
            items.add(getString(R.string.AppListTitle));
            items.addAll(apps);
        }
        List<Object> bookmarks = new ArrayList<>();
        for (BookMarketsList bookmark : bookMarkets) {
            if (matches(q, bookmark.getNickName(), bookmark.getLinkUrl())) {
                bookmarks.add(bookmark);
            }
        }
        if (!bookmarks.isEmpty()) {
            items.add(getString(R.string.BookMarkTitle));
            items.addAll(bookmarks);
        }
        adapter.setItems(items);
        adapter.updateQuery(query);
    }

    private static boolean matches(String query, String name, String address) {
        if (query.isEmpty()) {
            return true;
        }
        return (!TextUtils.isEmpty(name) && name.toLowerCase(Locale.getDefault()).contains(query))
                || (!TextUtils.isEmpty(address) && address.toLowerCase(Locale.getDefault()).contains(query));
    }

    @Override
    public void onItemClick(View view, Object item, int position) {
        if (item instanceof IDPApp) {
            IDPApp app = (IDPApp) item;
            if (app.nativeApp && !app.supportSSO) {
                AppLinkLauncher.openNativeAppUrl(this, app.applicationUuid, app.androidAppId, app.downloadAppUrl);
            } else if (app.nativeApp && app.supportSSO) {
                IdpAppAccountDialog.getInstance().fetchAccounts(app.startUrl, app.applicationUuid, app.androidAppId, app.name, app.downloadAppUrl, this);
            } else if (app.oidcNativeApp) {
                IdpAppAccountDialog.getInstance().openApp(app, this);
            } else {
                Intent intent = new Intent(this, IDPWebAppActivity.class);
                intent.putExtra("app", app);
                startActivity(intent);
            }
        } else if (item instanceof BookMarketsList) {
            Intent intent = new Intent(this, BookMarketDetailsActivity.class);
            intent.putExtra("BookMarketsList", (BookMarketsList) item);
            startActivity(intent);
        }
    }
}
