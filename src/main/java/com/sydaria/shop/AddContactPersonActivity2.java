/*
 * Lets the user pick a phone number from saved contacts or type a new one, and returns it to the
 * caller as the "phone" extra with RESULT_OK. Contacts come through an ORMLite DAO taken from the
 * helper in onCreate; initViews loads them into the adapter and wires the listeners. A typed
 * number is saved unless a listed contact already has that mobile. The adapter's edit callback
 * opens a dialog that writes a new mark for a row and reloads the list.
 */
package com.sydaria.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydaria.shop.adapter.ContactPersonAdapter;
import com.sydaria.shop.bean.Contact;
import com.sydaria.shop.common.DatabaseHelper;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddContactPersonActivity2 extends OrmLiteBaseActivity<DatabaseHelper> {

	private ListView mListView;
	private ImageView imageBack;
	private TextView textConform;
	private EditText editPhone;
	private ContactPersonAdapter adapter;
	private String phone;
	
	/**
	 * Snapshot shown by the adapter; row clicks and mark edits index into it by position, so
	 * refresh replaces it and the adapter's list together.
	 */
	private List<Contact> list;
	private RuntimeExceptionDao<Contact, Integer> contactsDAO;
	private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
	private HashMap<String, String> map = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact_person);
		// The DAO must exist before initViews, which queries all contacts through it.
		contactsDAO = getHelper().getContactDataDao();
		initViews();
	}

	protected void initViews() {
		imageBack = (ImageView) findViewById(R.id.imageBack);
		mListView = (ListView) findViewById(R.id.listView);
		editPhone = (EditText) findViewById(R.id.editphone0l);
		textConform = (TextView) findViewById(R.id.textConform);
		phone = editPhone.getText().toString();
		list = getAllContacts();
		adapter = new ContactPersonAdapter(this, list);
		adapter.setonEditMark(edit);
		mListView.setAdapter(adapter);
		
		textConform.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the character count is checked: a 10-digit entry such as "1380013800" shows
				// the toast, and nothing is saved or returned.
				if(editPhone.getText().length() != 11){
					Toast.makeText(AddContactPersonActivity2.this, "手机号码应为11位", Toast.LENGTH_LONG).show();
				}else {
					phone = editPhone.getText().toString();
					if (!TextUtils.isEmpty(phone)) {
						Intent intent = new Intent();
						// Saved before finishing so the number is listed the next time this screen
						// opens.
						addNew(phone);
						intent.putExtra("phone", phone);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		});
		imageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position maps straight into list because the adapter was built from the same
				// list.
				Contact contact = list.get(position);
				Intent intent = new Intent();
				intent.putExtra("phone", contact.getMobile());
				setResult(RESULT_OK, intent);
				finish();
			}

		});
	}

	/**
	 * The adapter calls onEdit with the row position, which opens the mark dialog for that
	 * contact.
	 */
	private ContactPersonAdapter.onEditMark edit = new ContactPersonAdapter.onEditMark() {
		public void onEdit(int pos) {
			editMark(pos);
		}
	};
	
	private void addNew(String phone) {
		Contact ne = new Contact();
		ne.setMobile(phone);
		// Duplicates are checked against the in-memory list loaded in initViews, not a fresh
		// query; a matching mobile returns without any write.
		if (list != null) {
			for (Contact item : list) {
				if (item.getMobile().equals(phone)) {
					return;
				}
			}
		}
		contactsDAO.createIfNotExists(ne);
	}

	/**
	 * Reloads from the database and hands the new list to the adapter so row positions and list
	 * indexes stay in step.
	 */
	public void refresh() {
		list = getAllContacts();
		adapter.setList(list);
	}

	private List<Contact> getAllContacts() {
		return contactsDAO.queryForAll();
	}

	private void editMark(final int pos) {
		final EditText et = new EditText(this);
		new AlertDialog.Builder(this)
		.setTitle("修改备注")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setView(et)
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String input = et.getText().toString();
				if (list != null && list.size() >= pos) {
					Contact model = list.get(pos);
					model.setMark(input);
					// createOrUpdate stores the changed mark, then refresh reloads so the row
					// shows it.
					contactsDAO.createOrUpdate(model);
					refresh();
				}
			}
		})
		.setNegativeButton("取消", null)
		.show();
	}
}
