/*
 * Shows a title above a tag list with fixed text and background colours. setData fills both, and
 * initListStatus clears the checked state of every tag child.
 */
package com.sydaria.shop.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydaria.shop.R;
import com.sydaria.shop.ui.view.tagview.Tag;
import com.sydaria.shop.ui.view.tagview.TagListView;
import com.sydaria.shop.ui.view.tagview.TagView;

import java.util.List;

public class TagsView extends LinearLayout {

	private List<Tag> tags;

	public TagListView tagList;

	private TextView tagName;

	public TagsView(Context context) {
		super(context);
		init(context);
	}

	public TagsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	private void init(Context context) {

		inflate(context, R.layout.view_taglist, this);
		tagList = (TagListView) findViewById(R.id.tagList);
		tagName = (TextView) findViewById(R.id.tagName);
		tagList.setTagViewTextColorRes(R.color.color_222222);
		tagList.setTagViewBackgroundRes(R.color.main_index_textcolor_bg);
		setFocusable(false);
	}

	public void setData(String name, List<Tag> tags) {
		this.tags = tags;
		tagName.setText(name);
		tagList.setTags(this.tags,true);
		// When exactly one tag child exists, its check-enable flag is set to false.
		if(tagList.getChildCount()==1){
			TagView tv=(TagView) tagList.getChildAt(0);
			tv.setCheckEnable(false);
		}
	}

	public void initListStatus() {
		for (int i = 0; i < tagList.getChildCount(); i++) {
			TagView tv = (TagView) tagList.getChildAt(i);
			tv.setChecked(false);
		}
	}

}
