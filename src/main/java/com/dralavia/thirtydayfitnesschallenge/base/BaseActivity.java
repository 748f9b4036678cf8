/*
 * Template for screens: onCreate sets the subclass's layout, runs findViews, installs the layout's
 * R.id.toolbar as the action bar, then calls initViews and setupToolbar, so setupToolbar can rely
 * on getSupportActionBar().
 */
package com.dralavia.thirtydayfitnesschallenge.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.dralavia.thirtydayfitnesschallenge.R;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        findViews();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        initViews();
        setupToolbar();
    }

    public abstract int getLayout();

    public abstract void findViews();

    public abstract void initViews();

    public abstract void setupToolbar();
}
