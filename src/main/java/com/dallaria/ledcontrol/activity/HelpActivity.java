/*
 * Help screen that lists tutorial topics; tapping one opens TutorialWebActivity with that topic's
 * URL and title unless no network is available. onCreate sets up the toolbar and back navigation,
 * and initViews fills the list from two parallel string arrays.
 */
package com.dallaria.ledcontrol.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.adapter.TutorialAdapter;
import com.dallaria.ledcontrol.base.BaseActivity;
import com.dallaria.ledcontrol.utils.NetworkUtils;

public class HelpActivity
    extends BaseActivity
{
    private static final String TAG = "HelpActivity";

    private ListView listView;

    /**
     * Returns true for every item; only the home item finishes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if( item.getItemId() == android.R.id.home )
        {
            finish();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // When the layout has a toolbar it becomes the action bar and its navigation icon finishes
        // the screen; without one, only an existing action bar gets the title and up arrow.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if( toolbar != null )
        {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if( actionBar != null )
            {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(R.string.help);
            }
            toolbar.setNavigationOnClickListener(v -> finish());
        } else
        {
            ActionBar actionBar = getSupportActionBar();
            if( actionBar != null )
            {
                actionBar.setTitle(R.string.help);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public void initViews()
    {
        listView = findViewById(R.id.list_view);
        // strArray and urlArray are parallel: the item at position i opens URL i, so both must
        // keep the same length and order.
        String[] strArray = {
            getString(R.string.help_find_device),
            getString(R.string.help_send_program_error)
        };
        String[] urlArray = {
            getString(R.string.course_url_1),
            getString(R.string.course_url_3)
        };
        TutorialAdapter adapter = new TutorialAdapter(this, strArray);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id
                )
                {
                    // A true result means no network; the toast has been shown, so the click ends
                    // here.
                    if( NetworkUtils.showNoNetworkToastIfUnavailable(HelpActivity.this) )
                    {
                        return;
                    }

                    final String url = urlArray[position];

                    String text = strArray[position];

                    Intent intent = new Intent(
                        HelpActivity.this, TutorialWebActivity.class);
                    // The URL and label travel as the "help_url" and "help_title" extras.
                    intent.putExtra("help_url", url);
                    intent.putExtra("help_title", text);
                    startActivity(intent);
                }
            }
        );
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
