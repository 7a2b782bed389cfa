/*
 * Holds one damage report in memory as a single shared instance and saves it to the app's default
 * SharedPreferences as Gson JSON. On the first getInstance call, initializing restores the header
 * list, the child map, the report type and the report body from preferences, and each has its own
 * fallback. Callers start a report with createReport, then add, replace or remove items by name
 * and attach comments or photos. getReportBody adds every unreported ReportItem as undamaged and
 * reconciles damage flags with comments before returning. getListDataHeader derives a status for
 * each category, and getListDataChild reads that header list, so it must be called afterwards.
 */
package com.zenlara.mentor.network;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenlara.mentor.EdMentorApp;
import com.zenlara.mentor.network.api.EnvironmentManager;
import com.zenlara.mentor.network.model.DVIRReportBody;
import com.zenlara.mentor.network.model.DVIRReportItem;
import com.zenlara.mentor.network.model.ReportCategory;
import com.zenlara.mentor.network.model.ReportHeader;
import com.zenlara.mentor.network.model.ReportItem;
import com.zenlara.mentor.util.DateUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DamageReportManager {
    /**
     * Returned by getIndexOfExistingItem when no item has the requested name.
     */
    private static final int NOT_EXIST_IN_THE_REPORT_ITEM = -1;
    private static final Logger log = Logger.getLogger(DamageReportManager.class.getSimpleName());
    /**
     * These four keys locate the saved state; values stored under a different key are not read
     * back, and initializing falls back to its defaults.
     */
    private static final String REPORT_BODY_KEY = "report_body_key";
    private static final String REPORT_TYPE_KEY = "report_type_key";
    private static final String DATA_HEADER_LIST_KEY = "data_header_list_key";
    private static final String DATA_CHILD_LIST_KEY = "data_child_list_key";
    /**
     * Created lazily inside the synchronized getInstance; none of the other methods are
     * synchronized.
     */
    private static DamageReportManager instance = null;
    /**
     * Null until createReport runs or a saved body is restored. setComment, setItemOtherComment,
     * setItemPredefinedComment and removeReportItem dereference it directly, so a report must
     * exist before they are called.
     */
    private DVIRReportBody reportBody;
    private List<ReportHeader> listDataHeader;
    /**
     * Rebuilt by getListDataChild. For storage its keys are turned into JSON strings by
     * convertReportListForSerialisation.
     */
    private Map<ReportHeader, List<ReportItem>> listDataChild;
    /**
     * Null after clear or after a failed restore; saveData stores PRE in that case.
     */
    private ReportType reportType;

    private DamageReportManager() {
        // Reading preferences here means the first getInstance call does storage I/O and needs the
        // application context from EdMentorApp.
        initializing();
    }

    /**
     * Synchronization guarantees that concurrent first calls still create only one instance.
     */
    public synchronized static DamageReportManager getInstance() {
        if (instance == null)
            instance = new DamageReportManager();
        return instance;
    }

    /**
     * Clear Data Base
     * This is needed if you want to start a new Report
     */
    public void clear() {
        log.error("clearing data base");
        // The lists are cleared in place, so lists returned earlier by getListDataHeader and
        // getListDataChild become empty too.
        listDataHeader.clear();
        listDataChild.clear();
        reportBody = null;
        reportType = null;
        // The cleared state is saved at once. Gson writes a null body as the text "null", and
        // initializing reads that back as a null body.
        saveData();
    }

    public void createReport(ReportType reportType, Boolean isSameCondition) {
        // The int literal 0 widens to long, so this calls the pairTime overload below and not this
        // method again.
        createReport(reportType, 0);
        reportBody.setSameCondition(isSameCondition);
    }

    public void createReport(ReportType reportType, long pairTime) {
        log.info(String.format("Creating new Report with type:%s, paring time:%s", reportType, pairTime));
        // clear both empties memory and saves the empty state before the new body is built. The
        // new body itself is not saved here.
        clear();
        this.reportType = reportType;
        reportBody = new DVIRReportBody(reportType.name());
        reportBody.setVin(SessionManager.Companion.getInstance().getVin());
        reportBody.setReportTime(System.currentTimeMillis());
        reportBody.setReportTimezone(DateUtil.INSTANCE.getCurrentTimeZoneName());
        // The first environment check takes precedence; only when it is false does isDdpApp choose
        // between "DDP001" and "TSP001".
        if (EnvironmentManager.INSTANCE.isAmazon())
            reportBody.setVersion("Mentor005");
        else
            reportBody.setVersion(EnvironmentManager.INSTANCE.isDdpApp() ? "DDP001" : "TSP001");

        reportBody.setTimeSpentInDvirScreen(0);
        reportBody.setPairTime(pairTime);
        // Only POST reports carry the pre id taken from the session. getDvirPreId must not return
        // null, since isEmpty is called on it. An empty id is only logged, and pre_id keeps the
        // new body's default.
        if (reportType == ReportType.POST) {
            String dvirPreId = SessionManager.Companion.getInstance().getDvirPreId();
            if (!dvirPreId.isEmpty()) {
                reportBody.setPre_id(dvirPreId);
                log.info("Set a new value for Pre Id:" + reportBody.getPre_id());
            } else
                log.warn("Pre Id is empty!!?? ,and the previous value was:" + reportBody.getPre_id());
        }
    }

    public ReportType getReportType() {
        return reportType;
    }

    /**
     * Sets your comment for the other comment categories
     *
     * @param otherComment       Your comment if you choose the "Other" item for some preDefined items
     * @param otherReportCheckId Damage item
     * @param preDefinedComments Predefined comment value
     */
    public void setItemOtherComment(String otherComment, ReportItem otherReportCheckId, String preDefinedComments) {
        // Only an item already present in the categories is changed; an unknown name does nothing.
        // The item is edited in place, and addReportItem then removes it by name and appends it,
        // so it moves to the end of the list.
        List<DVIRReportItem> reportItems = reportBody.getCategories();
        int indexOfItem = getIndexOfExistingItem(reportItems, otherReportCheckId.getName());
        if (indexOfItem >= 0) {
            DVIRReportItem exisitingItem = reportItems.get(indexOfItem);
            exisitingItem.setComment(otherComment);
            exisitingItem.setPredefinedComments(preDefinedComments);
            addReportItem(exisitingItem);
        }
    }

    /**
     * Sets comment for Predefine items
     *
     * @param predefinedComments  Predefined comment value for the report item
     * @param reportCheck         Report check item
     */
    public void setItemPredefinedComment(String predefinedComments, ReportItem reportCheck) {
        // Same lookup-and-move pattern as setItemOtherComment, but the free-text comment is left
        // untouched.
        List<DVIRReportItem> reportItems = reportBody.getCategories();
        int indexOfItem = getIndexOfExistingItem(reportItems, reportCheck.getName());
        if (indexOfItem >= 0) {
            DVIRReportItem exisitingItem = reportItems.get(indexOfItem);
            exisitingItem.setPredefinedComments(predefinedComments);
            addReportItem(exisitingItem);
        }
    }

    /**
     * Set report image
     *
     * @param url Report image url
     * @param rc  item that has set the image for
     */
    public void setItemImage(String url, ReportItem rc) {
        // Create new item with image url
        DVIRReportItem item = new DVIRReportItem();
        // A fresh item replaces any existing entry with the same name, which drops comments set
        // earlier. Comments should therefore be set after the image.
        item.setHasDamage(true);
        item.setName(rc.getName());
        item.setPhotoUrl(url);
        addReportItem(item);
    }

    /**
     * Add item without image
     * @param rc the item that you want to add
     */
    public void addItemWithoutImage(ReportItem rc) {
        // Create new item and add it with no image
        DVIRReportItem item = new DVIRReportItem();
        item.setHasDamage(true);
        item.setName(rc.getName());
        // An empty string, not null, marks the absence of a photo; like setItemImage, this
        // replaces any earlier entry and its comments.
        item.setPhotoUrl("");
        addReportItem(item);
    }

    /**
     * Set your driver's comment for the report if you had some extra comments . This comment is for the entire
     * report not for a single report item.
     *
     * @param otherComment Your driver's extra comment
     */
    public void setComment(String otherComment) {
        reportBody.setComment(otherComment);
    }

    /**
     * Add an item to the report
     *
     * @param item Your item for the report
     */
    public void addReportItem(DVIRReportItem item) {
        // Works on a copy and swaps it in with setCategories, so the body's previous list object
        // is not mutated.
        List<DVIRReportItem> newReportItems = new ArrayList<>();
        // if items are already exist, just remove it
        if (reportBody != null && reportBody.getCategories() != null)
            newReportItems.addAll(reportBody.getCategories());
        else {
            log.info("addReportItem, Something wrong we regenerate the report body!!??");
            // With no body, a new report of the current type (or PRE) is created. That clears and
            // saves the old state first. If the body exists but has null categories, the copy
            // simply starts empty.
            if (reportBody == null)
                createReport(reportType != null ? reportType : ReportType.PRE, 0);
        }
        // Replaces by name. For example, with [A, B, C] and a new B, index 1 is removed and B is
        // appended, giving [A, C, B].
        int indexOfItem = getIndexOfExistingItem(newReportItems, item.getName());
        if (indexOfItem >= 0)
            newReportItems.remove(indexOfItem);
        newReportItems.add(item);
        reportBody.setCategories(newReportItems);
    }

    public long getReportTotalTimeStamp() {
        // Returns 0 when no report exists.
        return reportBody != null ? reportBody.getTimeSpentInDvirScreen() : 0;
    }

    public void setReportTimeSpentInScreen(long timeStamp) {
        // The long is narrowed to int, so values outside the int range wrap around.
        if (reportBody != null)
            reportBody.setTimeSpentInDvirScreen((int) timeStamp);
        else
            log.warn("Attention,try to set time when report body was null?, " + timeStamp);
    }

    /**
     * Remove an item from the report
     *
     * @param reportItems Items that add it to the report
     */
    public void removeReportItem(ReportItem reportItems) {
        // Previous report items
        List<DVIRReportItem> newReportItems = reportBody.getCategories();
        // Report items could be null
        if (newReportItems == null) {
            // Null categories are replaced by an empty list, so the body holds a list afterwards.
            newReportItems = new ArrayList<>();
        } else {
            // search if child was exist ?
            int indexOfExistedItem = getIndexOfExistingItem(newReportItems, reportItems.getName());
            // Unlike addReportItem, this removes from the body's own list in place, and only the
            // last match is removed.
            if (indexOfExistedItem >= 0)
                // Remove child item from the final report if exist
                newReportItems.remove(indexOfExistedItem);
        }
        reportBody.setCategories(newReportItems);
    }

    // Returns the index of the last item with the given name, or -1 if there is none
    private int getIndexOfExistingItem(List<DVIRReportItem> items, String name) {
        // name must be non-null because equals is called on it; a null list returns -1.
        int index = NOT_EXIST_IN_THE_REPORT_ITEM;
        for (int i = 0; items != null && i < items.size(); i++) {
            if (name.equals(items.get(i).getName()))
                index = i;
        }
        return index;
    }

    /**
     * After you are done with changing your items you can get the latest changes
     *
     * @return Latest change of your Report
     */
    public DVIRReportBody getReportBody() {
        // Not read-only: every ReportItem whose name is missing is appended as undamaged, compared
        // without regard to case. If no body exists, the first addReportItem call creates a
        // report, so the result has every item marked undamaged. Repeated calls add nothing new.
        List<ReportItem> allCategories = Arrays.asList(ReportItem.values());

        // Add all other not reported item to the report
        for (ReportItem category : allCategories)
            if (!isItemReported(category)) {
                DVIRReportItem item = new DVIRReportItem();
                item.setHasDamage(false);
                item.setName(category.getName());
                addReportItem(item);
            }

        //verify items
        verifyReportBody();

        return reportBody;
    }

    /**
     * Keeps the damage flag consistent with the predefined comment only; the free-text comment and
     * the photo are not considered.
     */
    private void verifyReportBody() {
        log.info("Start verifying Report Body");
        if (reportBody.getCategories() != null) {
            // The size is read once; the loop changes flags but never adds or removes items.
            int size = reportBody.getCategories().size();
            for (int i = 0; i < size; i++) {
                DVIRReportItem currentItem = reportBody.getCategories().get(i);
                if (currentItem.getHasDamage()) {
                    // A damaged item with a null or empty predefined comment is reset to
                    // undamaged, even if it has a photo.
                    if (currentItem.getPredefinedComments() == null || currentItem.getPredefinedComments().isEmpty()) {
                        log.warn("Attention,report item had damage without comment:" + currentItem);
                        reportBody.getCategories().get(i).setHasDamage(false);
                    }
                } else {
                    // Any non-null predefined comment, even "", marks an undamaged item as
                    // damaged. Example: hasDamage=false with comment "" becomes true.
                    if (currentItem.getPredefinedComments() != null) {
                        log.warn("Attention,report item had comment without damage:" + currentItem);
                        reportBody.getCategories().get(i).setHasDamage(true);
                    }
                }
            }
        }
        log.info("End verifying Report Body End");
    }

    /**
     * Provide a list of item to provide items in UI
     *
     * @return Category of each item
     */
    // Provide data for header
    public List<ReportHeader> getListDataHeader() {
        ReportHeader item;
        // With no body, the field is replaced by a new empty list rather than cleared, so a list
        // returned earlier keeps its old headers. getListDataChild will then produce an empty map.
        if (reportBody == null) {
            log.error("Report body could not be null!!??");
            listDataHeader = new ArrayList<>();
            return listDataHeader;
        }
        // Rebuilt on each call: one header per ReportCategory value, in enum order.
        listDataHeader.clear();
        List<ReportCategory> categories = Arrays.asList(ReportCategory.values());
        for (ReportCategory category : categories) {
            item = new ReportHeader(category);
            // Only items whose names map to a ReportItem in this category are counted.
            List<DVIRReportItem> curCategoryItems = getCurrentItems(item.getCategory(), reportBody.getCategories());
            // Calculate check status of the category
            ReportHeader.CheckStatus type = ReportHeader.CheckStatus.NOT_CHECKED;
            if (curCategoryItems.size() > 0) {
                boolean bNoDamage = true;
                ReportItem curDamageItem;
                for (DVIRReportItem subchild : curCategoryItems) {
                    if (subchild.getHasDamage()) {
                        bNoDamage = false;
                        curDamageItem = ReportItem.getDamageItemByName(subchild.getName());
                        if (curDamageItem != null) {
                            // The reported list on a new header may be null; in that case a new
                            // list is made and set. Names already present are skipped, so each
                            // damaged item appears once.
                            List<ReportItem> relativeItems = item.getReportedItem();
                            if (relativeItems != null) {
                                boolean alreadyExists = false;
                                for (ReportItem currentVal : relativeItems) {
                                    if (currentVal.getName().equals(curDamageItem.getName())) {
                                        alreadyExists = true;
                                        break;
                                    }
                                }
                                if (!alreadyExists) {
                                    relativeItems.add(curDamageItem);
                                }
                            } else {
                                //set empty list
                                relativeItems = new ArrayList<>();
                                // add item
                                relativeItems.add(curDamageItem);
                            }
                            item.setReportedItem(relativeItems);
                        }
                    }
                }
                // Check damage items list
                if (!bNoDamage) {  // NOT good
                    type = ReportHeader.CheckStatus.BAD;
                } else {
                    type = ReportHeader.CheckStatus.GOOD;
                }
            }
            item.setCheckStatus(type);
            // add item to list
            listDataHeader.add(item);
        }
        return listDataHeader;
    }

    /**
     * list of each Report item and its children
     *
     * @return Category list of items and its children
     */
    public Map<ReportHeader, List<ReportItem>> getListDataChild() {
        //clear main list
        listDataChild.clear();
        // Fill main list with details
        for (ReportHeader header : listDataHeader) {
            // Each header maps to every ReportItem in its category, whatever the report holds. It
            // uses listDataHeader as it stands, so call getListDataHeader first.
            List<ReportItem> items = new ArrayList<>();
            for (ReportItem item : ReportItem.values()) {
                if (item.getCategory() == header.getCategory()) {
                    items.add(item);
                }
            }
            listDataChild.put(header, items);
        }
        return listDataChild;
    }

    public void saveData() {
        log.info("Start saving data ...");
        // All four values go through one editor and apply(), which writes to disk asynchronously.
        // The headers and children saved are those from the last getList calls. Any exception is
        // logged, and nothing is written.
        try {
            Gson gson = new Gson();
            PreferenceManager.getDefaultSharedPreferences(EdMentorApp.Companion.getContext())
                    .edit()
                    .putString(DATA_HEADER_LIST_KEY, gson.toJson(listDataHeader))
                    .putString(DATA_CHILD_LIST_KEY, gson.toJson(convertReportListForSerialisation()))
                    .putString(REPORT_BODY_KEY, gson.toJson(reportBody))
                    .putString(REPORT_TYPE_KEY, reportType != null ? reportType.name() : ReportType.PRE.name())
                    .apply();
        } catch (Exception e) {
            log.error("Error in saving data:", e);
        }
        log.info("Saving data done");
    }

    private List<DVIRReportItem> getCurrentItems(ReportCategory category, List<DVIRReportItem> curList) {
        // Always returns a new list, empty for null or empty input; names with no matching
        // ReportItem are skipped.
        List<DVIRReportItem> curCategoryItems = new ArrayList<>();
        if (curList != null && curList.size() > 0)
            for (DVIRReportItem item : curList) {
                ReportItem curDamageItem = ReportItem.getDamageItemByName(item.getName());
                if (curDamageItem != null && curDamageItem.getCategory() == category) {
                    curCategoryItems.add(item);
                }
            }
        return curCategoryItems;
    }

    private boolean isItemReported(ReportItem item) {
        if (reportBody == null || reportBody.getCategories() == null || reportBody.getCategories().size() <= 0)
            return false;
        for (DVIRReportItem checkedItem : reportBody.getCategories()) {
            // A case-insensitive comparison, unlike the exact match used by
            // getIndexOfExistingItem.
            if (item.getName().equalsIgnoreCase(checkedItem.getName()))
                return true;
        }
        return false;
    }

    /**
     * Each ReportHeader key becomes its own JSON string so the map can be stored as a string-keyed
     * object; childReportListForDeserialization reverses this. On an exception, the entries
     * converted so far are returned.
     */
    private Map<String, List<ReportItem>> convertReportListForSerialisation() {
        Gson gson = new Gson();
        Map<String, List<ReportItem>> serialisableChildMap = new HashMap<>();
        try {
            for (Map.Entry<ReportHeader, List<ReportItem>> it : listDataChild.entrySet()) {
                // convert key to json string
                serialisableChildMap.put(gson.toJson(it.getKey()), it.getValue());
            }
        } catch (Exception e) {
            log.error("convertReportListForSerialisation, listDataHeader  Error:" + e.getMessage());
        }
        return serialisableChildMap;
    }

    private void childReportListForDeserialization(Gson gson, String reportItems) {

        // A parse exception propagates to the catch in initializing, which then uses an empty map.
        Map<String, List<ReportItem>> storedChildMap = gson.fromJson(reportItems, new TypeToken<Map<String, List<ReportItem>>>() {
        }.getType());
        // A null or empty stored map yields a fresh empty map.
        if (storedChildMap != null && !storedChildMap.isEmpty()) {
            // Keys were stored as json strings, so each one is parsed back into a header
            listDataChild = new HashMap<>();
            for (Map.Entry<String, List<ReportItem>> mapItem : storedChildMap.entrySet()) {
                ReportHeader key = gson.fromJson(mapItem.getKey(), new TypeToken<ReportHeader>() {
                }.getType());
                listDataChild.put(key, mapItem.getValue());
            }
        } else {
            listDataChild = new HashMap<>();
        }
    }

    /**
     * Each saved value is restored in its own try block, so one corrupt entry does not discard the
     * others.
     */
    private void initializing() {
        log.info("Initializing, reading data start");
        Gson gson = new Gson();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(EdMentorApp.Companion.getContext());
        // main list of headers always != null. even the value is null
        try {
            String dataHeader = sharedPreferences.getString(DATA_HEADER_LIST_KEY, "");
            if (dataHeader != null && !dataHeader.isEmpty()) {
                // If the stored text is "null", Gson returns null. The size log line then throws,
                // and the catch installs an empty list.
                listDataHeader = gson.fromJson(dataHeader, new TypeToken<List<ReportHeader>>() {
                }.getType());
                log.info("Initializing, listDataHeader size:" + listDataHeader.size());
            } else {
                listDataHeader = new ArrayList<>();
            }
        } catch (Exception ex) {
            listDataHeader = new ArrayList<>();
            log.error("Initializing, listDataHeader  Error:" + ex.getMessage());
        }
        try {
            String dataChild = sharedPreferences.getString(DATA_CHILD_LIST_KEY, "");
            // if it was not null parsing is needed
            if (dataChild != null && !dataChild.isEmpty()) {
                childReportListForDeserialization(gson, dataChild);
                log.info("Initializing, listDataChild size:" + listDataChild.size());
            } else {
                listDataChild = new HashMap<>();
            }
        } catch (Exception ex) {
            listDataChild = new HashMap<>();
            log.error("Initializing, List Data Child Error:" + ex.getMessage());
        }
        try {
            // A missing key defaults to PRE. An unknown name makes valueOf throw
            // IllegalArgumentException, and the catch sets the type to null, not PRE.
            String reportTypeName = sharedPreferences.getString(REPORT_TYPE_KEY, ReportType.PRE.name());
            if (reportTypeName != null && !reportTypeName.isEmpty()) {
                reportType = ReportType.valueOf(reportTypeName);
                log.info("Initializing, reportTypeName size:" + reportType.name());
            } else {
                reportType = ReportType.PRE;
            }
        } catch (Exception ex) {
            reportType = null;
            log.error("Initializing, reportType Error:" + ex.getMessage());
        }

        try {
            // A missing key leaves the body null; no report is created here.
            String reportBodyJson = sharedPreferences.getString(REPORT_BODY_KEY, "");
            if (reportBodyJson != null && !reportBodyJson.isEmpty()) {
                reportBody = gson.fromJson(reportBodyJson, DVIRReportBody.class);
                log.info("Initializing, reportBody :" + reportBody);
            }
        } catch (Exception ex) {
            reportBody = null;
            log.error("Initializing, report Body Error:" + ex.getMessage());
        }
        log.info("Initializing, reading data done");
    }

    /**
     * The constant's name() is what is saved and passed to DVIRReportBody, so renaming a constant
     * stops saved types from being restored.
     */
    public enum ReportType {
        PRE,
        POST,
        TRIP_INSPECTION
    }
}
