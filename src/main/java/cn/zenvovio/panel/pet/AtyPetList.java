/*
 * Lists the user's pets as held by UserDataManager. The plus button opens AtyPetInfo with id -1 to
 * add a pet, and tapping a row opens it with that pet's id to edit. A swipe shows a delete item,
 * and a successful delete asks UserDataManager to set up the pets again. While the screen is
 * resumed, a receiver waits for the pet-list-set-up event and then calls refresh, which rebuilds
 * the adapter from the manager's list.
 */
package cn.zenvovio.panel.pet;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenvovio.R;
import cn.zenvovio.action.PetAction;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.models.Pet;
import cn.zenvovio.net.HttpCallback;
import cn.zenvovio.panel.SuperActivity;
import cn.zenvovio.utils.StringUtils;
import cn.zenvovio.utils.Views;
import cn.zenvovio.widgets.RoundImageView;
import cn.zenvovio.widgets.UIFactory;
import cn.zenvovio.widgets.swipe_menu_list.SwipeMenu;
import cn.zenvovio.widgets.swipe_menu_list.SwipeMenuCreator;
import cn.zenvovio.widgets.swipe_menu_list.SwipeMenuItem;
import cn.zenvovio.widgets.swipe_menu_list.SwipeMenuListView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbDateUtil;
import com.ab.view.titlebar.AbTitleBar;

import java.util.ArrayList;

public class AtyPetList extends SuperActivity {
	
	private AbImageLoader imageLoader = null;
	private AbTitleBar titleBar = null;
	
	private SwipeMenuListView lvPets = 	null;
	private ArrayList<Pet.IPet> listPetData;
	private PetAdapter mAdapter;
	/**
	 * Registered in onResume and unregistered in onPause, so refresh events are handled only while
	 * the screen is in front.
	 */
	private UserDataManager.UserEventReceiver receiver = new UserDataManager.UserEventReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.aty_pet_list);
		imageLoader = AbImageLoader.getInstance(this);
		UIFactory.setSimpleTitle(this, Views.fromStrings(R.string.pet_list_title),
				R.drawable.icon_plus, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AtyPetInfo.launch(AtyPetList.this, -1);
					}
		});
		
		lvPets = (SwipeMenuListView)findViewById(R.id.listView);
		// create a MenuCreator 
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			public void create(SwipeMenu menu) {
                // The adapter reports view type 1 for every row, so each row gets the delete item.
                switch (menu.getViewType()) {
                case 1:
                    createItemMenu(menu);
                    break;
                default:
                    break;
                }
            }

			private void createItemMenu(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF4, 0x57,
						0x5A)));
				// Sets the delete button width to 75 dp, converted to pixels.
				deleteItem.setWidth(Views.dp2px(75));
				deleteItem.setTitleColor(Views.fromColors(R.color.white));
				deleteItem.setTitle("删除");
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		lvPets.setMenuCreator(creator);
		lvPets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AtyPetInfo.launch(AtyPetList.this, listPetData.get(position).getPetId());
			}
		});
		lvPets.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				Pet.IPet item = listPetData.get(position);
				// Index 0 is the only menu item added by createItemMenu.
				switch (index) {
				case 0: // delete
					PetAction.deletePetInfos(AtyPetList.this, item.getPetId(),
							new HttpCallback() {

								@Override
								public boolean onSuccessGetString(int resultCode,
										String content) {
									// listPetData is not edited here; the shown rows change only
									// when refresh reads the manager's list again.
									UserDataManager.getIns().setupPets();
									return true;
								}
								@Override
								public boolean onFailure(int resultCode, String content,
										Throwable error) {
									return false;
								}
					});
					break;
				}
				return false;
			}
		});
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		receiver.register(this, new UserDataManager.UserEventReceiver.IUserEventHandler() {
			@Override
			public void handleEvent(String eventName, Bundle bundle) {
				if (eventName.equals(UserDataManager.EVENT_PET_LIST_HAS_SETUP)) {
					refresh();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		receiver.unregister(this);
	}
	
	public void refresh() {
		// A null list from the manager becomes an empty one, so getCount returns 0 rather than
		// failing.
		listPetData = UserDataManager.getIns().getPets();
		if (listPetData == null) {
			listPetData = new ArrayList<Pet.IPet>();
		} 
		mAdapter = new PetAdapter();
		lvPets.setAdapter(mAdapter);
	}
	
	class PetAdapter extends BaseAdapter {
		/**
		 * Caches the row's views and stores itself as the row's tag, which getView reads back for
		 * recycled rows.
		 */
		class ViewHolder {
			RoundImageView ivPet;
			TextView tvName;
			TextView tvDetail;
			public ViewHolder(View view) {
				ivPet = (RoundImageView)view.findViewById(R.id.ivPet);
				tvName = (TextView)view.findViewById(R.id.tvName);
				tvDetail = (TextView)view.findViewById(R.id.tvDetail);
				view.setTag(this);
			}
		}
		
		@Override
		public int getCount() {
			return listPetData.size();
		}
		@Override
		public Pet.IPet getItem(int position) {
			return listPetData.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}
		@Override
		public int getViewTypeCount() {
			return 1;
		}
		@Override
		public int getItemViewType(int position) {
			// The single type is numbered 1 to match the case that the swipe menu creator handles.
			return 1;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.item_aty_pet_list, null);
				new ViewHolder(convertView);
			}
			ViewHolder holder = (ViewHolder)convertView
					.getTag();
			Pet.IPet item = getItem(position);
			
			imageLoader.display(holder.ivPet, item.getPetPortraitUrl(), R.drawable.icon_default_pet_potrait);
			holder.tvName.setText(getNameString(item));
			holder.tvDetail.setText(getDetailString(item));
			
			return convertView;
		}
		/**
		 * Produces "nickname(species•variety)", adding "•age" before the closing bracket when the
		 * birthday is neither empty nor zero. The birthday is parsed as a long millisecond value,
		 * defaulting to 0.
		 */
		public String getNameString(Pet.IPet item) {
			String text;
			if (!StringUtils.isEmptyOrZero(item.getPetBirthday())) {
				long millis = StringUtils.parse(item.getPetBirthday(), 0L);
				String age = AbDateUtil.getAgeByYearAndMonth(millis);
				text = item.getPetNickname() + "(" +
						Pet.getSpeciesString(item.getSpecies()) + "•" +
						item.getVarieties() + "•" +
						age + ")";
			} else {
				text = item.getPetNickname() + "(" +
						Pet.getSpeciesString(item.getSpecies()) + "•" +
						item.getVarieties() + ")";
			}
			return text;
		}
		/**
		 * Joins four health labels with "•" in this order: anthelmintic, sterilization, immunity,
		 * certificate.
		 */
		public String getDetailString(Pet.IPet item) {
			return Pet.getAnthelminticString(item.getAnthelmintic()) + "•" +
					Pet.getSterilizationString(item.getSterilization()) + "•" +
					Pet.getImmunityString(item.getImmunity()) + "•" + 
					Pet.getCertificateString(item.getCertificate()); 	
		}
		
	}

}
