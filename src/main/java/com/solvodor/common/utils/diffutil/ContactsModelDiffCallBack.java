/*
 * Tells DiffUtil how two snapshots of the contacts list differ, so only changed rows are updated.
 * Identity is the item type plus an id read from the department or contact inside the item.
 * Content equality compares only name and picture.
 */
package com.solvodor.common.utils.diffutil;

import android.support.v7.util.DiffUtil;

import com.solvodor.common.models.ContactsModel;

import java.util.List;

/**
 * Compares two lists of the contacts screen: an item is the same department or contact (by id),
 * and its content is the same when its name and picture are.
 */
public class ContactsModelDiffCallBack extends DiffUtil.Callback {
    private final List<ContactsModel> oldList;
    private final List<ContactsModel> newList;

    public ContactsModelDiffCallBack(List<ContactsModel> oldList, List<ContactsModel> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so DiffUtil never asks for positions in it.
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        ContactsModel o = oldList.get(oldItemPosition);
        ContactsModel n = newList.get(newItemPosition);
        // Type is compared first because department and contact ids come from different fields and
        // could otherwise match by chance.
        return o.getType() == n.getType() && id(o).equals(id(n));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ContactsModel o = oldList.get(oldItemPosition);
        ContactsModel n = newList.get(newItemPosition);
        // String.valueOf keeps a null name or picture from throwing, and two nulls compare equal.
        return String.valueOf(o.getName()).equals(String.valueOf(n.getName()))
                && String.valueOf(o.getPicture()).equals(String.valueOf(n.getPicture()));
    }

    private static String id(ContactsModel m) {
        // Departments are keyed by getOrgid; every other type by the contact's getAccount_id.
        return String.valueOf(m.getType() == ContactsModel.TYPE_DEPARTMENT ? m.getDepartment().getOrgid() : m.getContact().getAccount_id());
    }
}
