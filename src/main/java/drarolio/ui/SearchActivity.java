/*
 * Searches a shop's menu items as the user types. The shop id, table number and food flag from the
 * opening intent configure a ListViewClassContentAdapter bound to the shared listItems list. Each
 * non-empty text change replaces that list with DBManager.getSearch results and notifies the
 * adapter.
 */
package drarolio.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.ListView;

import drarolio.adapter.ListViewClassContentAdapter;
import drarolio.app.AppContext;
import drarolio.app.BaseActivity;
import drarolio.bean.ClassContent;
import drarolio.common.SQLite.DBManager;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
	private AppContext appContext;
	private SharedPreferences sp;
	private SearchActivity context=this;
	
	private DBManager dbManager;
	
	private List<ClassContent> listItems = new ArrayList<ClassContent>();
	private ListViewClassContentAdapter listViewClassContentAdapter;
	private String shopinfoId="";
	private int Ramadhin=-1;
	private boolean isFood=false;
	
	private ListView lv;
	private EditText et;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popu_menu_search);
		appContext = (AppContext) getApplication();
		sp = AppContext.getSharedPreferences(context);
		dbManager=new DBManager(context);
		
		try {
			Intent intent = getIntent();
			shopinfoId = intent.getStringExtra("shopId");
			// Missing extras fall back to -1 and false. A missing shopId makes shopinfoId null,
			// replacing its "" default.
			Ramadhin=intent.getIntExtra("ramadhin", -1);
			isFood=intent.getBooleanExtra("isFood", false);
		} catch (Exception e) {
			Log.i("SearchActivity",""+e);
		}
		initSearch();
	}
	private void initSearch() {
		// The adapter receives listItems itself, so whatever the watcher puts into that list is
		// what it shows. The last argument is a fresh empty list.
		listViewClassContentAdapter=new ListViewClassContentAdapter(sp, context, sp.getString("user.id", ""), sp.getString("user.pass", ""), shopinfoId, Ramadhin, listItems, new ArrayList<>());
		 et = (EditText) context.findViewById(R.id.popu_menu_et);
		 lv = (ListView) context.findViewById(R.id.popu_menu_lv);
		 et.addTextChangedListener(new SearchTextWatcher());
		 listViewClassContentAdapter.setIsFood(isFood);
		 lv.setAdapter(listViewClassContentAdapter);
	}
	private class SearchTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Clearing the text does not clear the results: empty input skips the update and
			// leaves the last matches on screen.
			if (s!=null&&s.length()>0) {
				listItems.clear();
				listItems.addAll(dbManager.getSearch(String.valueOf(s)));
				listViewClassContentAdapter.notifyDataSetChanged();
			}
		}
	}
}
