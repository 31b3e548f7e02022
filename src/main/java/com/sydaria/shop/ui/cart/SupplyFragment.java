/*
 * Hosts four child fragments as tabs picked by radio buttons, all sharing the R.id.contentLayout
 * container. Each tab method opens one transaction that hides every child created so far, then
 * adds the target on its first use or shows it afterwards. Each child is therefore built once and
 * kept for later tab switches. The system-recommendation tab is selected and shown when the view
 * is set up.
 */
package com.sydaria.shop.ui.cart;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;

import com.sydaria.shop.R;
import com.sydaria.shop.base.BaseFragment;

public class SupplyFragment extends BaseFragment implements View.OnClickListener {
	private FragmentManager fragmentManager;
    private RadioButton systemRecommendationRadio;
    private RadioButton procurementRequirementRadio;
    private RadioButton contactRecordRadio;
    private RadioButton contactListRadio;
    //系统推荐
	private SystemRecommendationFragment systemRecommedFragment;
	//采购需求
	private ProcurementRequirementFragment procurementRequireFragment;
	//联系记录
	private ContactRecordFragment contactRecordFragment;
	//采购商联系人
	private ContactListFragment contactListFragment;
	
	@Override
	public int getContentViewId() {
		return R.layout.fragment_supply;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
	 
		// The child manager ties the tab fragments to this fragment's own lifecycle, not the
		// hosting activity's.
		fragmentManager = getChildFragmentManager();
		systemRecommendationRadio = (RadioButton) mRootView.findViewById(R.id.systemRecommendation);
		procurementRequirementRadio = (RadioButton) mRootView.findViewById(R.id.procurementRequirement);
		contactRecordRadio = (RadioButton) mRootView.findViewById(R.id.contactRecord);
		contactListRadio = (RadioButton) mRootView.findViewById(R.id.contactList);
	 
		systemRecommendationRadio.setOnClickListener(this);
		procurementRequirementRadio.setOnClickListener(this);
		contactRecordRadio.setOnClickListener(this);
		contactListRadio.setOnClickListener(this);
		// setChecked does not fire the click listener, so the first tab is shown by the explicit
		// call below.
		systemRecommendationRadio.setChecked(true);
		systemRecommedIn();
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.systemRecommendation:
			systemRecommedIn();
			break;
		case R.id.procurementRequirement:
			procurementRequireIn();
			break;
		case R.id.contactList:
			contactListIn();
			break;
		case R.id.contactRecord:
			contactRecordIn();
			break;
		default:
			break;
		}
	}
	

	/**
	 * All four tab methods share this pattern. Without hideFragments first, a previously shown tab
	 * would stay visible beneath the new one. The null check keeps each child from being added to
	 * the container twice.
	 */
	public void systemRecommedIn() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		if (systemRecommedFragment == null) {
			systemRecommedFragment = new SystemRecommendationFragment();
			transaction.add(R.id.contentLayout, systemRecommedFragment);
		} else {
			transaction.show(systemRecommedFragment);
		}
		// Allowing state loss avoids an exception when the switch happens after state is saved,
		// but that switch may then be missing after a restore.
		transaction.commitAllowingStateLoss();
	}
	public void procurementRequireIn() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		if (procurementRequireFragment == null) {
			procurementRequireFragment = new ProcurementRequirementFragment();
			transaction.add(R.id.contentLayout, procurementRequireFragment);
		} else {
			transaction.show(procurementRequireFragment);
		}
		transaction.commitAllowingStateLoss();
		
	}
	public void contactRecordIn() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		if (contactRecordFragment == null) {
			contactRecordFragment = new ContactRecordFragment();
			transaction.add(R.id.contentLayout, contactRecordFragment);
		} else {
			transaction.show(contactRecordFragment);
		}
		transaction.commitAllowingStateLoss();
		
	}
	
	public void contactListIn() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		if (contactListFragment == null) {
			contactListFragment = new ContactListFragment();
			transaction.add(R.id.contentLayout, contactListFragment);
		} else {
			transaction.show(contactListFragment);
		}
		transaction.commitAllowingStateLoss();
		
	}

	
	/**
	 * Hides only children already created, since hiding a null fragment is not possible. It runs
	 * inside the caller's transaction so the hide and the following show or add commit together.
	 */
	public void hideFragments(FragmentTransaction transaction) {
		//系统推荐
		if (systemRecommedFragment != null) {
			transaction.hide(systemRecommedFragment);
		}
		//采购需求
		if (procurementRequireFragment != null) {
			transaction.hide(procurementRequireFragment);
		}
		//联系记录
		if (contactRecordFragment != null) {
			transaction.hide(contactRecordFragment);
		}
		//采购商联系人
		if (contactListFragment != null) {
			transaction.hide(contactListFragment);
		}
	}
	
	
}
