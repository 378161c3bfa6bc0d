/*
 * Lists blacklisted user ids fetched from the IM SDK and lets the user remove one through a
 * long-press menu. The list loads asynchronously in onCreate: on success a BlacklistAdapter over
 * the returned ids is installed, on failure a toast appears, and the progress bar is hidden either
 * way.
 */
package com.easemob.chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.R;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;

import java.util.Collections;
import java.util.List;

public class GroupBlacklistActivity extends BaseActivity {

	private ProgressBar progressBar;
	private ListView listView;
	private String groupId;
	private BlacklistAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_group_blacklist);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		listView = (ListView) findViewById(R.id.list);
		
		groupId = getIntent().getStringExtra("groupId");
		registerForContextMenu(listView);
		
		// Read here, outside the callback, and captured as a final local so onError can use it.
		final String st = getResources().getString(R.string.get_failed_please_check);
		// The IM service keeps one blacklist per user.
		TIMFriendshipManagerExt.getInstance().getBlackList(new TIMValueCallBack<List<String>>() {
			@Override
			public void onError(int code, String desc) {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(GroupBlacklistActivity.this, st, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(List<String> blacklist) {
				progressBar.setVisibility(View.GONE);
				// The adapter is built over the returned list, so later adapter.remove calls act
				// on that same list.
				adapter = new BlacklistAdapter(GroupBlacklistActivity.this, R.layout.ease_row_contact, blacklist);
				listView.setAdapter(adapter);
			}
		});
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.em_remove_from_blacklist, menu);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		if (item.getItemId() == R.id.remove) {
			// The id is dropped from the adapter at once; delBlackList gets no callback, so the
			// list neither waits for nor reacts to the server's answer.
			String tobeRemoveUser =  adapter.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
			TIMFriendshipManagerExt.getInstance().delBlackList(Collections.singletonList(tobeRemoveUser), null);
			adapter.remove(tobeRemoveUser);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	private class BlacklistAdapter extends ArrayAdapter<String> {

		public BlacklistAdapter(Context context, int resource, List<String> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused; only the name TextView is filled, with the raw id
			// string.
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.ease_row_contact, null);
			}
			((TextView) convertView.findViewById(R.id.name)).setText(getItem(position));
			return convertView;
		}
	}

}
