/*
 * Tracks which trip entries the user has picked, per city and per module, and tells the view which
 * rows of the shown list are selected. Pre-existing entries are sorted into five module buckets,
 * and selections live in a grid indexed by city and bucket; currentSelectedList points at the cell
 * for the current city and module. changeCity and changeModule move that pointer. loadData and
 * loadMore build posList, the selected row indexes within the shown data, and select and selectOut
 * update it.
 */
package com.travel.koubei.activity.newtrip.add.presetation.presenter;

import com.travel.koubei.activity.newtrip.add.presetation.ui.ITripAddAdapterView;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TripAddAdapterPresenter extends AndroidPresenter
{
    private ITripAddAdapterView mView;

    /**
     * Indexed by getBucket: 0 attraction, 1 restaurant, 2 hotel, 3 activity, 4 shopping.
     */
    private List<UserTripContentEntity>[] preLists;
    /**
     * First index is the city's position from cityIdSequences, second the module bucket.
     */
    private List<UserTripContentEntity>[][] selectedLists;
    private List<UserTripContentEntity> currentSelectedList;
    /**
     * The preset bucket of the current module, handed to onListLoaded.
     */
    private List<UserTripContentEntity> tempPreList;

    private String currentId;
    private String currentModule;

    /**
     * Maps each city id to its index in the constructor's array; a repeated id keeps its last
     * index.
     */
    private Map<String, Integer> cityIdSequences;

    /**
     * Row indexes into the data given to loadData and loadMore, in the order they were added.
     */
    private List<Integer> posList;

    public TripAddAdapterPresenter(ITripAddAdapterView view, String[] cityIds, List<List<UserTripContentEntity>> prePlaceLists,
            List<UserTripContentEntity> preHotelLists)
    {
        this.mView = view;
        // mView is assigned before this because initSelectedLists notifies the view; cityIds must
        // be non-empty since element 0 becomes the current city.
        sepearatePreLists(prePlaceLists, preHotelLists);
        initSelectedLists(cityIds);
    }

    private void initSelectedLists(String[] cityIds)
    {
        selectedLists = new List[cityIds.length][];
        cityIdSequences = new HashMap<>();
        for (int i = 0; i < cityIds.length; i++)
        {
            selectedLists[i] = new List[5];
            cityIdSequences.put(cityIds[i], i);
            for (int j = 0; j < 5; j++)
            {
                selectedLists[i][j] = new ArrayList<>();
            }
        }
        currentId = cityIds[0];
        currentModule = "attraction";
        posList = new ArrayList<>();
        currentSelectedList = selectedLists[0][0];
        mView.onSelectedListChanged(currentSelectedList);
    }

    private void sepearatePreLists(List<List<UserTripContentEntity>> prePlaceLists, List<UserTripContentEntity> preHotelLists)
    {
        /**
         * 分离处理
         */
        preLists = new List[5];
        for (int i = 0; i < 5; i++)
        {
            preLists[i] = new ArrayList<UserTripContentEntity>();
        }
        for (int i = 0; i < prePlaceLists.size(); i++)
        {
            List<UserTripContentEntity> tempList = prePlaceLists.get(i);
            for (UserTripContentEntity entity : tempList)
            {
                // Each entry's day is its list's position plus one, so the first inner list is day
                // 1.
                entity.setDay(i + 1);
                // A module that getBucket does not know falls into bucket 0.
                preLists[getBucket(entity.getModule())].add(entity);
            }
        }
        for (int i = 0; i < preHotelLists.size(); i++)
        {
            UserTripContentEntity tempEntity = preHotelLists.get(i);
            if(tempEntity != null){
                // A null hotel slot is skipped but still uses up a day: [h1, null, h3] gives days
                // 1 and 3.
                tempEntity.setDay(i + 1);
                preLists[2].add(preHotelLists.get(i));
            }
        }
        // tempPreList starts as the attraction bucket and is updated by changeModule.
        tempPreList = preLists[0];
    }

    public void changeModule(String module)
    {
        currentModule = module;
        int bucket = getBucket(currentModule);
        tempPreList = preLists[bucket];
        // currentId must be one of the constructor's city ids, because the map result is unboxed
        // to an int.
        currentSelectedList = selectedLists[cityIdSequences.get(currentId)][bucket];
        mView.onSelectedListChanged(currentSelectedList);
    }

    private int getBucket(String module)
    {
        int bucket = 0;
        // A null module throws NullPointerException from the string switch; any unlisted value
        // keeps the default bucket 0.
        switch (module)
        {
            case "attraction":
                bucket = 0;
                break;
            case "restaurant":
                bucket = 1;
                break;
            case "hotel":
                bucket = 2;
                break;
            case "activity":
                bucket = 3;
                break;
            case "shopping":
                bucket = 4;
                break;
        }
        return bucket;
    }

    public void changeCity(String cityId)
    {
        currentId = cityId;
        int bucket = getBucket(currentModule);
        currentSelectedList = selectedLists[cityIdSequences.get(currentId)][bucket];
        mView.onSelectedListChanged(currentSelectedList);
    }

    public void loadData(List<UserTripContentEntity> data)
    {
        // posList is replaced, not appended to. Each row is checked against every selected entity,
        // and each match adds that row's index.
        posList = new ArrayList<Integer>();
        for (int i = 0; i < data.size(); i++)
        {
            for (UserTripContentEntity entity : currentSelectedList)
            {
                if (data.get(i).getRecordId().equals(entity.getRecordId()))
                {
                    posList.add(i);
                }
            }
        }
        mView.onListLoaded(tempPreList, posList, currentModule.equals("hotel"), data);
    }

    /**
     * start is the number of rows shown before data, so a match at i = 3 with start 20 records row
     * 23; matches are appended to the existing posList.
     */
    public void loadMore(int start, List<UserTripContentEntity> data)
    {
        for (int i = 0; i < data.size(); i++)
        {
            for (UserTripContentEntity entity : currentSelectedList)
            {
                if (data.get(i).getRecordId().equals(entity.getRecordId()))
                {
                    posList.add(i + start);
                }
            }
        }
        mView.onListLoadMore(posList, data);
    }

    public void select(UserTripContentEntity entity, int pos, boolean isAdd)
    {
        if (!isAdd)
        {
            // Removes the value pos, not the element at index pos. currentSelectedList is not
            // changed here; only the entity's index in it goes to onSelctedListRemoved.
            posList.remove(Integer.valueOf(pos));
            for (int i = 0; i < currentSelectedList.size(); i++)
            {
                if (currentSelectedList.get(i).getRecordId().equals(entity.getRecordId()))
                {
                    mView.onSelctedListRemoved(i);
                    break;
                }
            }
        }
        else
        {
            int preSize = currentSelectedList.size();
            if (currentModule.equals("hotel"))
            {
                // Hotel allows replacement: the previously selected row, taken from the front of
                // posList, is sent to onSelected with an empty list, and the selected list is
                // cleared.
                if (posList.size() > 0)
                {
                    mView.onSelected(new ArrayList<Integer>(), posList.remove(0));
                }
                currentSelectedList.clear();
            }
            posList.add(pos);
            currentSelectedList.add(entity);
            // The add is only used to compare sizes. When the size equals preSize (hotel
            // replacement: 1, cleared to 0, added to 1), the entity stays and the view refreshes.
            // Otherwise the entity is removed again at index preSize and passed to
            // onSelectedListAdded, which leaves the insertion to the view.
            if (preSize == currentSelectedList.size())
            {
                mView.onSelectedListRefreshed();
            }
            else
            {
                currentSelectedList.remove(preSize);
                mView.onSelectedListAdded(entity);
            }
        }
        // Runs for both adding and removing, passing the updated posList and the row that was
        // touched.
        mView.onSelected(posList, pos);
    }

    /**
     * Handles an entity chosen outside the shown list. If data holds the same recordId, it defers
     * to select with that row. If not, the selected-list updates are the same as in select but
     * posList gains no row, although in hotel mode the previous row is still removed from it.
     */
    public void selectOut(UserTripContentEntity entity, List<UserTripContentEntity> data, boolean isAdd)
    {
        int pos = -1;
        for (int i = 0; i < data.size(); i++)
        {
            if (data.get(i).getRecordId().equals(entity.getRecordId()))
            {
                pos = i;
                break;
            }
        }
        if (pos != -1)
        {
            select(entity, pos, isAdd);
        }
        else
        {
            if (!isAdd)
            {
                for (int i = 0; i < currentSelectedList.size(); i++)
                {
                    if (currentSelectedList.get(i).getRecordId().equals(entity.getRecordId()))
                    {
                        mView.onSelctedListRemoved(i);
                        break;
                    }
                }
            }
            else
            {
                int preSize = currentSelectedList.size();
                if (currentModule.equals("hotel"))
                {
                    if (posList.size() > 0)
                    {
                        mView.onSelected(new ArrayList<Integer>(), posList.remove(0));
                    }
                    currentSelectedList.clear();
                }
                currentSelectedList.add(entity);
                if (preSize == currentSelectedList.size())
                {
                    mView.onSelectedListRefreshed();
                }
                else
                {
                    currentSelectedList.remove(preSize);
                    mView.onSelectedListAdded(entity);
                }
            }
        }
    }

    public String getPlaceString()
    {
        /**
         * 得到名字
         */
        StringBuffer buffer = new StringBuffer();
        for (UserTripContentEntity entity : currentSelectedList)
        {
            buffer.append(StringUtils.getLanguageString(entity.getName_cn(), entity.getName())).append(",");
        }
        if (buffer.length() > 0)
        {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }

    /**
     * Returns the grid cell itself, so changes the caller makes show up in this presenter's state.
     */
    public List<UserTripContentEntity> getCurrentSelectedList()
    {
        return currentSelectedList;
    }

    /**
     * Builds a new list and leaves the posList field unchanged. Indexes follow the order of the
     * selected entities, and only the first matching row in data is taken for each.
     */
    public List<Integer> refreshSearchPosList(List<UserTripContentEntity> data)
    {
        List<Integer> posList = new ArrayList<>();
        for (UserTripContentEntity entity : currentSelectedList)
        {
            for (int i = 0; i < data.size(); i++)
            {
                if (entity.getRecordId().equals(data.get(i).getRecordId()))
                {
                    posList.add(i);
                    break;
                }
            }
        }
        return posList;
    }
}
