/*
 * Lets the user pick one family relation from a fixed list. onCreate builds six RelationItem
 * entries with codes "1" to "6", each labelled by RelationUtils, and shows them through
 * RelationAdapter. Taps go to FamilyRelationItemClickListener. The screen is always started for a
 * result, with the type as the request code.
 */
package com.bk.android.time.ui.activiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bk.android.assistant.R;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.util.RelationUtils;

import java.util.ArrayList;

public class FamilyRelationActivity extends BaseAppActivity {

	/**
	 * The caller must be an Activity; type becomes the request code, which the caller can use to
	 * tell results apart.
	 */
	public static final void start(Activity context, int type) {
		Intent intent = new Intent(context, FamilyRelationActivity.class);
		context.startActivityForResult(intent, type);
	}

	/**
	 * Holds the six fixed entries in display order, which is also their adapter position.
	 */
	private ArrayList<RelationItem> relationItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uniq_family_relation_lay);
		setTitle(R.string.tag_family_relation);
		relationItems = new ArrayList<FamilyRelationActivity.RelationItem>();
		RelationItem father = new RelationItem();
		father.code = "1";
		// The cast to String picks that overload for the null second argument.
		father.label = RelationUtils
				.getFamilyRelationName(father.code, (String) null);
		relationItems.add(father);
		RelationItem mother = new RelationItem();
		mother.code = "2";
		mother.label = RelationUtils
				.getFamilyRelationName(mother.code, (String) null);
		relationItems.add(mother);
		RelationItem grandpa = new RelationItem();
		grandpa.code = "3";
		grandpa.label = RelationUtils
				.getFamilyRelationName(grandpa.code, (String) null);
		relationItems.add(grandpa);
		RelationItem grandma = new RelationItem();
		grandma.code = "4";
		grandma.label = RelationUtils
				.getFamilyRelationName(grandma.code, (String) null);
		relationItems.add(grandma);
		RelationItem grandmother = new RelationItem();
		grandmother.code = "5";
		grandmother.label = RelationUtils
				.getFamilyRelationName(grandmother.code, (String) null);
		relationItems.add(grandmother);
		RelationItem granduncle = new RelationItem();
		granduncle.code = "6";
		granduncle.label = RelationUtils
				.getFamilyRelationName(granduncle.code, (String) null);
		relationItems.add(granduncle);

		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new RelationAdapter(this, relationItems));
		list.setOnItemClickListener(new FamilyRelationItemClickListener(this));
	}

	/**
	 * Pairs a relation code with its display label. The constructor is private but still usable
	 * here, because the outer class can reach private members of its inner classes.
	 */
	class RelationItem {
		public String code;
		public String label;

		private RelationItem() {
		}
	}

	private class RelationAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<RelationItem> items;

		public RelationAdapter(Context context, ArrayList<RelationItem> items) {
			this.context = context;
			this.items = items;
		}

		/**
		 * Returns null only for an empty list. Otherwise a position out of range throws from
		 * ArrayList.get; with six items, position 6 throws IndexOutOfBoundsException.
		 */
		public RelationItem getItemAt(int position) {
			return getCount() > 0 ? items.get(position) : null;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		@Override
		public long getItemId(int position) {
			// Items have no id of their own, so the position is used as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is; a new row is inflated only when none is passed
			// in.
			convertView = convertView != null ? convertView : LayoutInflater
					.from(context).inflate(
							R.layout.uniq_family_relation_item_lay, null);
			TextView name = (TextView) convertView
					.findViewById(R.id.content_tv);
			// ListView asks only for positions below getCount, so the item here is not null.
			name.setText(getItemAt(position).label);
			return convertView;
		}
	}
}
