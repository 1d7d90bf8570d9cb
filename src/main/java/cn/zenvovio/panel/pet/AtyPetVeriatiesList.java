/*
 * Picks a pet breed for a given species and returns it to the caller. launchForResult passes the
 * species as an extra, onCreate maps it to a string-array resource and lists those names under a
 * header row that can't be tapped. A tap sets result code 1 with the chosen name and closes the
 * screen.
 */
package cn.zenvovio.panel.pet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenvovio.R;
import cn.zenvovio.config.Constants;
import cn.zenvovio.panel.SuperActivity;
import cn.zenvovio.utils.Views;
import cn.zenvovio.widgets.UIFactory;

/**
 * 宠物品种选择: 按种类列出品种, 点击返回所选品种
 */
public class AtyPetVeriatiesList extends SuperActivity {

	/** 返回结果中品种名的键 */
	public static final String RESULT_KEY_VERIATIES = "result_key_veriaties";

	/**
	 * Set in onCreate; the click handler uses the list it receives as a parameter.
	 */
	private ListView lvVeriaties = null;

	/**
	 * 以请求码 1 启动, 返回结果码 1 及 "result_key_veriaties"
	 */
	public static void launchForResult(Activity act, int species) {
		Intent itt = new Intent(act, AtyPetVeriatiesList.class);
		// Read back in onCreate under the same "species" key.
		itt.putExtra("species", species);
		act.startActivityForResult(itt, Constants.ActivityResquestCode.GET_PET_VERIATIES);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.aty_pet_veriaties_list);
		UIFactory.setSimpleTitle(this, Views.fromStrings(R.string.pet_veriaties_title));

		lvVeriaties = (ListView) findViewById(R.id.listView);
		View vHeader = mInflater.inflate(R.layout.item_aty_pet_veriaties_list_header, lvVeriaties, false);
		((TextView) vHeader.findViewById(R.id.tvDesc)).setText(R.string.pet_veriaties_info);
		// Passing false makes the header not selectable, so only breed rows can be tapped.
		lvVeriaties.addHeaderView(vHeader, null, false);

		// A missing extra falls back to species 1, which lists the dog breeds.
		String[] veriaties = getResources().getStringArray(
				getVeriatiesArray(getIntent().getIntExtra("species", 1)));
		lvVeriaties.setAdapter(new ArrayAdapter<String>(this,
				R.layout.item_aty_pet_veriaties_list, R.id.tvName, veriaties));
		lvVeriaties.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 含表头, 由 getItemAtPosition 换算
				Intent data = new Intent();
				data.putExtra(RESULT_KEY_VERIATIES, (String) parent.getItemAtPosition(position));
				// Callers check for result code 1, the same value as the request code.
				setResult(1, data);
				finish();
			}
		});
	}

	/**
	 * 种类 1~3 为犬 (见 Pet.getSpeciesString), 4 为猫, 5 为其他小宠; 0 (未设置) 按 1 处理
	 */
	private static int getVeriatiesArray(int species) {
		// Any value other than 4 or 5, including out-of-range ones, gives the dog list.
		switch (species) {
		case 4:
			return R.array.cat_list;
		case 5:
			return R.array.other_pet_list;
		default:
			return R.array.dog_list;
		}
	}
}
