/*
 * Backs an expandable list of string headers, where each header's string children are looked up by
 * header text in a map and every child row carries a checkbox. Check state lives in
 * mChildCheckStates, which holds one boolean array per group, created the first time any child of
 * that group is drawn. Checking a box also appends its header and child text to two parallel lists
 * at the same index, and unchecking removes that pair, so selections can be read back as
 * "header_child" strings. Child rows are rebuilt on every draw, while group rows reuse
 * convertView.
 */
package galdevex.reseller.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import galdevex.reseller.R;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<String>> _listDataChild;
    private List<String> _listDataChild1;
    /**
     * Maps a group position to per-child checked flags; each array's length is fixed at that
     * group's child count when the array is first created.
     */
    private HashMap<Integer, boolean[]> mChildCheckStates;
    private ArrayList<ArrayList<String >> mGroupList = new ArrayList<>();
     /**
      * Entry i of selectedCheckboxHeader and entry i of selectedCheckboxText together name one
      * checked child, so the two lists must always grow and shrink together.
      */
     ArrayList<ArrayList<Boolean>> selectedChildCheckBoxStates = new ArrayList<>();
    ArrayList<Boolean> selectedParentCheckBoxesState = new ArrayList<>();
     ArrayList<String> selectedCheckboxText = new ArrayList<>();
     ArrayList<String> selectedCheckboxHeader = new ArrayList<>();


    /**
     * Replaces the group list that initCheckStates iterates; it does not affect the headers and
     * children the adapter displays.
     */
    public void setmGroupList(ArrayList<ArrayList<String>> mGroupList1) {
        mGroupList = mGroupList1;
    }

    /**
     * Adds one parent flag and one list of child flags per entry of mGroupList, all set to
     * defaultBool. It inserts into the existing lists, so calling it twice doubles their length.
     */
    private void initCheckStates(boolean defaultBool){
        for(int i=0; i < mGroupList.size(); i++){
            selectedParentCheckBoxesState.add(i, defaultBool);
            ArrayList<Boolean> inList = new ArrayList<>();
            for(int j=0; j < mGroupList.get(i).size(); j++){
                inList.add(defaultBool);
            }
            selectedChildCheckBoxStates.add(i, inList);
        }
    }


    public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<String>> listChildData, List<String> listChildData1) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this._listDataChild1 = listChildData1;
        mChildCheckStates = new HashMap<Integer, boolean[]>();
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Children are found by the header's text, so two groups with the same title share one
        // child list.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    class MyViewHolder {
        private CheckBox checkbox;
        private TextView txtListChild;
        private LinearLayout layoutChild;
    }

    @Override
    public View getChildView(final int mGroupPosition,
                             final int mChildPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        final String childText = (String) getChild(mGroupPosition, mChildPosition);
        LayoutInflater mInflater = (LayoutInflater) _context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // A new child view is inflated on every call, so check state has to live in
        // mChildCheckStates rather than in the view.
        convertView = mInflater.inflate(R.layout.child_view, null);

        MyViewHolder holder = new MyViewHolder();

        holder.checkbox = (CheckBox) convertView.findViewById(R.id.lstcheckBox);
        holder.layoutChild = (LinearLayout) convertView.findViewById(R.id.layoutChild);
        holder.txtListChild = (TextView) convertView.findViewById(R.id.lblListItem);



        // The listener is removed before setChecked so that restoring the saved state does not
        // fire onCheckedChanged and add the child to the selection lists a second time.
        holder.checkbox.setOnCheckedChangeListener(null);
        if(mChildCheckStates.containsKey(mGroupPosition)){
            boolean getChecked[] = mChildCheckStates.get(mGroupPosition);
            holder.checkbox.setChecked(getChecked[mChildPosition]);

        }else{
            // On the first draw of any child in a group, an all-false array sized to that group's
            // child count is stored, so later clicks on any of its children can index into it.
            boolean getChecked[] = new boolean[getChildrenCount(mGroupPosition)];
            mChildCheckStates.put(mGroupPosition, getChecked);
            holder.checkbox.setChecked(false);
        }

        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    boolean getChecked[] = mChildCheckStates.get(mGroupPosition);
                    getChecked[mChildPosition] = isChecked;
                    mChildCheckStates.put(mGroupPosition, getChecked);

                    // Checking appends the pair at the end; checking again after an uncheck
                    // appends a fresh pair.
                    selectedCheckboxHeader.add(getGroup(mGroupPosition).toString());
                    selectedCheckboxText.add(getChild(mGroupPosition,mChildPosition).toString());
                }else{
                    boolean getChecked[] = mChildCheckStates.get(mGroupPosition);
                    getChecked[mChildPosition] = isChecked;
                    mChildCheckStates.put(mGroupPosition, getChecked);

                    // Both are removed at the one index that pairs this header with this child.
                    for (int i = 0; i < selectedCheckboxHeader.size(); i++) {
                        // Only the first matching pair is removed. For example, with headers [A,
                        // B] and children [x, y], unchecking B/y removes index 1 from both lists.
                        if (selectedCheckboxHeader.get(i).equals(getGroup(mGroupPosition).toString())
                                && selectedCheckboxText.get(i).equals(getChild(mGroupPosition,mChildPosition).toString())) {
                            selectedCheckboxHeader.remove(i);
                            selectedCheckboxText.remove(i);
                            break;
                        }
                    }
                }


            }
        });
        holder.checkbox.setText(childText);


        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public int getNumberOfCheckedItemsInGroup(int groupPosition) {
        // A group whose children were never drawn has no array and counts as 0; flags [true,
        // false, true] give 2.
        boolean getChecked[] = mChildCheckStates.get(groupPosition);
        int numberChecked = 0;
        if(getChecked != null){
            for(int i = 0; i < getChecked.length; i++){
                if(getChecked[i])
                    numberChecked++;
            }
        }
        return numberChecked;
    }

    public String getSelectedCheckboxTextList(int position) {
        // position indexes the selection lists and is valid from 0 to the number of checked boxes
        // minus one; with header "Size" and child "M" at that index the result is "Size_M".
        return selectedCheckboxHeader.get(position) +"_"+selectedCheckboxText.get(position);
    }
    public String getSelectedCheckboxTextListHeader(int position) {
        // This reads the full header list by group position, not the selection lists.
        return _listDataHeader.get(position) ;
    }


    @Override
    public View getGroupView(int i, boolean b, View convertView, ViewGroup parent) {

        String headerTitle = (String) getGroup(i);
        // Group rows are inflated only when no view is passed in for reuse; the bold title is set
        // on every call.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.parent_view, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);


        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are reported as not stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }
}
