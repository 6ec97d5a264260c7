/*
 * Supplies contact rows to a list with letter group headers taken from each contact's sort
 * letters. getSectionForPosition gives the char code of a row's first sort letter and
 * getPositionForSection scans for the first row whose uppercased first letter matches. getView
 * shows the header text only on the row that scan returns. Each row shows the remark name or
 * nickname, city and district, and a 128*128 head image requested on every bind through
 * MemberInfoApi. The list can be replaced, appended to or shrunk, each followed by
 * notifyDataSetChanged.
 */
package com.daltero.drunkktv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.R;
import com.daltero.drunkktv.apis.MemberInfoApi;
import com.daltero.drunkktv.bean.ContactsInfo;
import com.daltero.drunkktv.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;

    /**
     * updateListView stores the caller's list itself, so later changes to it appear here once the
     * adapter is notified.
     */
    public List<ContactsInfo> contactsList;
    private LayoutInflater inflater;

    public ContactsAdapter(Context mContext) {
        super();
        this.mContext = mContext;
        contactsList = new ArrayList<ContactsInfo>();
        inflater = LayoutInflater.from(mContext);
    }

    public void updateListView(List<ContactsInfo> list) {
        contactsList = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.contactsList.size();
    }

    public ContactsInfo getItem(int position) {
        return contactsList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * 添加
     */
    public void addData(ContactsInfo contactsInfo) {
        contactsList.add(contactsInfo);
        notifyDataSetChanged();
    }

    /**
     * 移除
     */
    public void remove(ContactsInfo contactsInfo) {
        contactsList.remove(contactsInfo);
        notifyDataSetChanged();
    }

    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // Every contact needs non-empty sort letters, since the section lookups read their first
        // character.
        final ContactsInfo contactsInfo = contactsList.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item, null);
            viewHolder.nickname_tv = (TextView) view.findViewById(R.id.contacts_nickname);
            viewHolder.words_tv = (TextView) view.findViewById(R.id.catalog);
            viewHolder.address_tv = (TextView) view.findViewById(R.id.contacts_address);
            viewHolder.wine_tv = (TextView) view.findViewById(R.id.contacts_wine);
            viewHolder.head_iv = (ImageView) view.findViewById(R.id.contacts_head);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final ImageView imageView = viewHolder.head_iv;
        // Example: sort letters "A", "A", "B" give sections 65, 65, 66. For row 1 the scan returns
        // 0, so the header is hidden; for row 2 it returns 2, so "B" is shown.
        int section = getSectionForPosition(position);

        if (position == getPositionForSection(section)) {
            viewHolder.words_tv.setVisibility(View.VISIBLE);
            viewHolder.words_tv.setText(contactsList.get(position).getSortLetters());
        } else {
            viewHolder.words_tv.setVisibility(View.GONE);
        }

        // 备注名
        if (contactsInfo.getRemarkName() != null && contactsInfo.getRemarkName().length() > 0) {
            viewHolder.nickname_tv.setText(contactsInfo.getRemarkName());
        } else {
            viewHolder.nickname_tv.setText(contactsInfo.getMemberInfo().getNickname());
        }

        // 省市
        try {
            // The address shows only when both city and district are non-null. If this throws, the
            // trace is printed and the row keeps the visibility and text it had when last bound.
            if (contactsInfo.getMemberInfo().getCity() != null && contactsInfo.getMemberInfo().getDistrict() != null) {
                viewHolder.address_tv.setVisibility(View.VISIBLE);
                viewHolder.address_tv.setText(contactsInfo.getMemberInfo().getCity() + " " + contactsInfo.getMemberInfo().getDistrict());
            } else {
                viewHolder.address_tv.setVisibility(View.GONE);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // 头像
        MemberInfoApi memberInfoApi = new MemberInfoApi();
        // The row's view may be reused before the answer comes; it then belongs to another contact.
        imageView.setTag(contactsInfo);
        try {
            // The request runs on every bind, including scrolling back to a row already shown. A
            // recycled row keeps its previous image until the reply arrives.
            memberInfoApi.getHead(mContext, contactsInfo.getMemberInfo().getHead(), "128*128", new HttpUtil.HttpRequestCallback<Bitmap>() {

                @Override
                public void onSuccess(Bitmap bitmap) {
                    // The tag check compares references, so a reply for a contact no longer bound
                    // to this view is dropped.
                    if (imageView.getTag() == contactsInfo)
                        imageView.setImageBitmap(bitmap);
                }

                @Override
                public void onError(VolleyError error) {
                    // On error the male placeholder is shown, under the same tag check.
                    if (imageView.getTag() == contactsInfo)
                        imageView.setImageResource(R.drawable.male);
                }
            });
        } catch (Exception e) {
            MobclickAgent.reportError(mContext, "Contacts Adapter:" + e.getMessage());
        }
        return view;
    }

    // 根据ListView的当前位置获取分类的首字母的char ascii值
    public int getSectionForPosition(int position) {
        // Example: sort letters "Z" return 90. The letter is not uppercased here, unlike in
        // getPositionForSection.
        return contactsList.get(position).getSortLetters().charAt(0);
    }

    // 根据分类的首字母的char ascii值获取其第一次出现该首字母的位置
    public int getPositionForSection(int sectionIndex) {

        // A linear scan, run once for every row getView binds; it returns -1 when no row's
        // uppercased first letter matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = contactsList.get(i).getSortLetters();
            // 注意这里要加一个toUpperCase()
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    // 提取英文的首字母，非英文字母用#代替
    private String getAlpha(String str) {
        // Keeps the first non-space character uppercased when it is A–Z and maps anything else to
        // "#", e.g. " li" gives "L" and "王" gives "#".
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    public Object[] getSections() {
        return null;
    }

    final static class ViewHolder {
        TextView nickname_tv;
        TextView words_tv;
        TextView address_tv;
        TextView wine_tv;
        ImageView head_iv;
    }
}
