/*
 * Shows one coaching form for the intervention passed in the "model" extra and saves or submits
 * its answers. onCreate reads the model, marks the form read-only when its status is Complete or
 * Closed, and asks the view model for the form, which arrives through the navigator callback
 * displayForm. displayForm flattens pages and element groups into one row list for the recycler
 * adapter and records in idToAffectedViewMap which rows depend on which element id. Saved answers
 * are then replayed through onOptionChanged so conditional rows match them, and saving goes
 * through getFormAnswer, guarded by canSaveAndComplete.
 */
package com.zenlara.mentor.coaching.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.coaching.listener.OnOptionChangedListener;
import com.zenlara.mentor.coaching.model.coachingInterventionModel.CoachingInterventionModel;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionElementGroupModel;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionElementModel;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionFormModel;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionMetadataModel;
import com.zenlara.mentor.coaching.model.formModel.CoachingSessionPreviousFormModel;
import com.zenlara.mentor.coaching.navigator.CoachingSessionActivityNavigator;
import com.zenlara.mentor.der.ui.custom.PreLoadingLinearLayoutManager;
import com.zenlara.mentor.coaching.ui.adaptor.recyclerviewAdapter.CoachingFormRecyclerViewAdapter;
import com.zenlara.mentor.coaching.util.CoachingSessionElementConstant;
import com.zenlara.mentor.coaching.viewModelFactory.CoachingSessionActivityViewModeFactory;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionActivityViewModel;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionCheckBoxViewModel;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionDatePickerViewModel;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionElementViewModel;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionEmptyViewModel;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionFormNameViewModel;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionHeaderViewModel;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionHtmlViewModel;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionLabelViewModel;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionPageNameViewModel;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionRadioButtonViewModel;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionSaveAndCompleteButtonViewModel;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionSelectViewModel;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionStatusBarViewModel;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionTextAreaViewModel;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionTextBoxViewModel;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionVideoViewModel;
import com.zenlara.mentor.copilotandroid.databinding.ActivityCoachingSessionBinding;
import com.zenlara.mentor.dvcr.ui.BaseReportActivity;
import com.zenlara.mentor.ui.activity.EdBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.log4j.Logger;

/**
 * Acts as the navigator for both the view model and the save button row, and as the option
 * listener for check box and radio rows.
 */
public class CoachingSessionActivity extends EdBaseActivity implements CoachingSessionActivityNavigator, OnOptionChangedListener {

    private static final Logger logger = Logger.getLogger(CoachingSessionActivity.class.getSimpleName());
    private ActivityCoachingSessionBinding binding;
    private CoachingInterventionModel model;
    private CoachingSessionActivityViewModel viewmodel;
    private CoachingFormRecyclerViewAdapter adapter;
    private List<CoachingSessionElementViewModel> list;
    private String driverName;
    /**
     * Keyed by the element id a condition rule watches; each value lists the rows to notify when
     * that element's answer changes. A row can sit under two keys when both its group and the
     * element itself carry a rule, and it is appended to one key twice if both rules name the same
     * id.
     */
    private Map<String, List<CoachingSessionElementViewModel>> idToAffectedViewMap;
    private AlertDialog subDialog, dialog;
    /**
     * Fixed in onCreate before setData runs, because createItemViewModel and displayForm read it
     * to disable inputs and the save button.
     */
    private boolean readOnly;
    /**
     * Starts as the opposite of readOnly and is cleared after one save request is sent, so further
     * taps do nothing until setCanSaveAndComplete turns it back on.
     */
    private boolean canSaveAndComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_coaching_session);
        adapter = new CoachingFormRecyclerViewAdapter();
        PreLoadingLinearLayoutManager loadingLinearLayoutManager = new PreLoadingLinearLayoutManager(this, PreLoadingLinearLayoutManager.VERTICAL, false);
        loadingLinearLayoutManager.setPages(2);
        binding.recyclerView.setLayoutManager(loadingLinearLayoutManager);
        binding.recyclerView.setAdapter(adapter);

        // Without the bundle or the parcelable model the activity finishes at once; the return
        // stops onCreate before any code below touches the null model.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            model = bundle.getParcelable("model");
            if (model != null) {
                driverName = model.getDriverName();
            } else {
                logger.error("Model can not be null, please pass it when lunch the activity");
                finish();
                return;
            }
        } else {
            logger.error("Bundle can not be null, please pass it when lunch the activity");
            finish();
            return;
        }
        // ViewModelProvider hands back the existing view model for this activity if one survived a
        // configuration change, so the factory's driver name only matters when the view model is
        // first created.
        viewmodel = new ViewModelProvider(this, new CoachingSessionActivityViewModeFactory(driverName)).get(CoachingSessionActivityViewModel.class);
        // equals is called on the status itself, so a model with a null status throws here; either
        // matching status makes the whole form read-only.
        if (model.getStatus().equals("Complete") || model.getStatus().equals("Closed")) {
            readOnly = true;
            viewmodel.setReadOnly(true);
        }
        viewmodel.setNavigator(this);
        // Created before setData, which starts loading the form whose rows fill this map.
        idToAffectedViewMap = new HashMap<>();
        setData();
        binding.setVm(viewmodel);
        // Read-only forms start with saving switched off, so getFormAnswer never reaches
        // saveAnswer for them.
        canSaveAndComplete = !readOnly;
    }

    private void setData() {
        if (model != null) {
            viewmodel.getForm(model);
        }
    }

    @Override
    public void displayForm(List<CoachingSessionFormModel> formList, CoachingSessionMetadataModel formTitleModel, CoachingSessionPreviousFormModel previousForm, Map<String, String> translateMap) {
        // A null formList leaves the list and the adapter untouched, so no rows are shown.
        if (formList != null) {
            list = new ArrayList<>();
            // The status bar is always the first row, labelled through the model's status
            // translation.
            CoachingSessionStatusBarViewModel statusBarViewModel = new CoachingSessionStatusBarViewModel(model.getFormStatusTranslation(getApplicationContext()));
            list.add(statusBarViewModel);
            if (formTitleModel != null && formTitleModel.getTitle() != null) {
                CoachingSessionFormNameViewModel formNameViewModel = new CoachingSessionFormNameViewModel(formTitleModel.getTitle(), formTitleModel.getTitleTranslationTag(), translateMap);
                list.add(formNameViewModel);
            }
            for (CoachingSessionFormModel formModel : formList) {
                List<CoachingSessionElementGroupModel> elements = formModel.getElementGroups();
                if (formModel.getName() != null && !formModel.getName().isEmpty()) {
                    CoachingSessionPageNameViewModel pageNameViewModel = new CoachingSessionPageNameViewModel(formModel.getName(), formModel.getNameTranslationTag(), translateMap);
                    list.add(pageNameViewModel);
                }
                // A page with a type is shown as a single row and its element groups are skipped;
                // only the "html" type produces that row, so a page of any other type adds nothing
                // beyond its name. Pages without a type expand each group through
                // createItemViewModel.
                if (formModel.getType() != null && !formModel.getType().isEmpty()) {
                    String type = formModel.getType();
                    if (type.equals("html")) {
                        CoachingSessionHtmlViewModel htmlViewModel = new CoachingSessionHtmlViewModel(formModel.getHtmlContent(), formModel.getType(), formModel.getHtmlTranslationTag(), translateMap);
                        list.add(htmlViewModel);
                    }
                } else {
                    for (CoachingSessionElementGroupModel element : elements) {
                        createItemViewModel(element, previousForm, translateMap);
                    }
                }
            }
            // The save and complete button is always the last row and uses this activity as its
            // navigator.
            CoachingSessionSaveAndCompleteButtonViewModel saveAndComplete = new CoachingSessionSaveAndCompleteButtonViewModel();
            saveAndComplete.setNavigator(this);
            // If the form is read only, set save and complete button to disable
            if (readOnly) {
                saveAndComplete.disabled.set(true);
            }
            list.add(saveAndComplete);
            // Apply the conditions of the previously saved answers
            Map<String, Object> map = previousForm.getFormData();
            // A String answer is replayed as is; for a List answer only an "Other" entry is
            // replayed, and only once, because the loop breaks on the first match. For example a
            // saved list ["A", "Other"] triggers onOptionChanged with "Other", while ["A", "B"]
            // triggers nothing.
            for (String elementId : map.keySet()) {
                if (map.get(elementId) instanceof String) {
                    onOptionChanged(elementId, (String) map.get(elementId));
                } else if (map.get(elementId) instanceof List) {
                    for (String value : (List<String>) map.get(elementId)) {
                        if (value.equals("Other")) {
                            onOptionChanged(elementId, "Other");
                            break;
                        }
                    }
                }
            }
            // The adapter gets the list only after the replay, so the condition changes from saved
            // answers are already applied to the rows it receives.
            adapter.setData(list);
        }
    }

    /**
     * Appends the rows for one element group to list: an optional header, then either one html row
     * or one row per element, registering each row that has a condition rule in
     * idToAffectedViewMap.
     */
    private void createItemViewModel(CoachingSessionElementGroupModel element, CoachingSessionPreviousFormModel previousForm, Map<String, String> translateMap) {
        CoachingSessionElementViewModel vm;
        // Checked with isEmpty and no null test, so this id must be non-null; only a non-empty id
        // registers the group's rule.
        String affectedElementGroupID = element.getConditionRuleElementId();
        // The header row is added only for a named group flagged showAsGrouped, and it is never
        // disabled for read-only forms because the readOnly check below applies to element rows
        // only.
        if (element.getGroupName() != null && !element.getGroupName().isEmpty() && element.showAsGrouped) {
            vm = new CoachingSessionHeaderViewModel(element.getGroupName(), element.getNameTranslationTag(), translateMap);
            // If this element is affected by others, just save it in the map at first. Need to decide show it or not in later stage
            if (!affectedElementGroupID.isEmpty()) {
                createdAffectedMap(affectedElementGroupID, vm);
                vm.affectedElementGroupId = affectedElementGroupID;
                vm.elementGroupConditions = element.getConditions();
            }
            list.add(vm);
        }
        // If the group type is html, then create the view model here.
        if (element.getType() != null && !element.getType().isEmpty()) {
            // A typed group becomes at most one html row and its elements are ignored; a group
            // with neither a type nor elements adds no rows and only logs an error.
            String type = element.getType();
            if (type.equals("html")) {
                CoachingSessionHtmlViewModel htmlViewModel = new CoachingSessionHtmlViewModel(element.getHtmlContent(), element.getType(), element.getHtmlTranslationTag(), translateMap);
                list.add(htmlViewModel);
            }
        } else if (element.getElements() != null) {
            List<CoachingSessionElementModel> elements = element.getElements();
            for (CoachingSessionElementModel currentElement : elements) {
                // getType turns the element's type string into a constant; NOT_SUPPORTED and the
                // default branch both add an empty placeholder row and log it, so an unknown type
                // still takes a place in the list.
                CoachingSessionElementConstant type = CoachingSessionElementConstant.getType(currentElement.getType());
                switch (type) {
                    case LABEL:
                        vm = new CoachingSessionLabelViewModel(currentElement, translateMap);
                        break;
                    case SELECT:
                        vm = new CoachingSessionSelectViewModel(currentElement, previousForm, translateMap);
                        break;
                    case HTML:
                        vm = new CoachingSessionHtmlViewModel(currentElement, translateMap);
                        break;
                    case VIDEO:
                        vm = new CoachingSessionVideoViewModel(currentElement, translateMap);
                        break;
                    case CHECK_BOX:
                        // Only check box and radio rows get this activity as listener, so only
                        // their changes reach onOptionChanged and update dependent rows.
                        vm = new CoachingSessionCheckBoxViewModel(currentElement, previousForm, translateMap);
                        ((CoachingSessionCheckBoxViewModel) vm).setListener(this);
                        break;
                    case TEXT_BOX:
                        vm = new CoachingSessionTextBoxViewModel(currentElement, previousForm, translateMap);
                        break;
                    case TEXT_AREA:
                        vm = new CoachingSessionTextAreaViewModel(currentElement, previousForm, translateMap);
                        break;
                    case RADIO_BUTTON:
                        vm = new CoachingSessionRadioButtonViewModel(currentElement, previousForm, translateMap);
                        ((CoachingSessionRadioButtonViewModel) vm).setListener(this);
                        break;
                    case DATE_PICKER:
                        vm = new CoachingSessionDatePickerViewModel(currentElement, previousForm, translateMap);
                        break;
                    case NOT_SUPPORTED:
                        vm = new CoachingSessionEmptyViewModel(currentElement);
                        logger.error("In class " + this.getClass().getSimpleName() + " type is " + currentElement.getType() + " id is " + currentElement.getId());
                        break;
                    default:
                        vm = new CoachingSessionEmptyViewModel(currentElement);
                        logger.error("In class " + this.getClass().getSimpleName() + " fall in default case");
                }
                // If the form is read only, disable all the input elements to prevent user make change
                if (readOnly) {
                    vm.disabled.set(true);
                }
                // If this element is affected by others, just save it in the map at first. Need to decide show it or not in later stage
                if (!affectedElementGroupID.isEmpty()) {
                    // Every element of a conditioned group is registered under the group's watched
                    // id with the group's conditions, so the group rule is applied row by row.
                    createdAffectedMap(affectedElementGroupID, vm);
                    vm.affectedElementGroupId = affectedElementGroupID;
                    vm.elementGroupConditions = element.getConditions();
                }
                // If this element has its own conditions, register it in the map as well
                String affectedElementId = currentElement.getConditionRuleElementId();
                // A row carrying both a group rule and its own rule ends up in two lists and is
                // notified under either watched id.
                if (!affectedElementId.isEmpty()) {
                    createdAffectedMap(affectedElementId, vm);
                    vm.affectedElementId = affectedElementId;
                    vm.elementConditions = currentElement.getConditions();
                }
                list.add(vm);
            }
        } else {
            logger.error("This element group " + element.getGroupId() + " has neither type and elements");
        }
    }

    /**
     * Appends vm to the list for the watched id, creating the list on first use; duplicates are
     * not filtered, and the put just stores the same list again when it already existed.
     */
    private void createdAffectedMap(String affectedElementId, CoachingSessionElementViewModel vm) {
        List<CoachingSessionElementViewModel> affectedElements;
        if (idToAffectedViewMap.containsKey(affectedElementId)) {
            affectedElements = idToAffectedViewMap.get(affectedElementId);
        } else {
            affectedElements = new ArrayList<>();
        }
        Objects.requireNonNull(affectedElements).add(vm);
        idToAffectedViewMap.put(affectedElementId, affectedElements);
    }

    /**
     * Collects the answers from the adapter's rows. Completing with no answers shows the
     * missing-fields dialog instead of saving, while a plain save with an empty map still goes
     * through. After one request the flag stays false, so double taps are ignored until
     * setCanSaveAndComplete sets it back.
     */
    @Override
    public void getFormAnswer(boolean isFormCompleted) {
        Map<String, Object> map = adapter.getAnswers(isFormCompleted);
        if (map.size() <= 0 && isFormCompleted) {
            displayDialog(R.string.missing_fields, R.string.enter_all_try_again);
        } else {
            if (canSaveAndComplete) {
                viewmodel.saveAnswer(map, isFormCompleted);
                canSaveAndComplete = false;
            }
        }
    }

    /**
     * Both back and saveOrCompleteForm close the activity without setting a result; only the
     * submit dialog returns RESULT_OK.
     */
    @Override
    public void back() {
        finish();
    }

    @Override
    public void saveOrCompleteForm() {
        finish();
    }

    /**
     * A non-cancelable dialog closed only by its positive button; any exception while building or
     * showing it is logged rather than thrown.
     */
    @Override
    public void displayDialog(int title, int msg) {
        try {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(title))
                    .setMessage(getString(msg))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> dialog.dismiss())
                    .show();
        } catch (Exception e) {
            logger.error("display dialog error: " + e.getLocalizedMessage());
        }
    }

    /**
     * Unlike displayDialog this one can be cancelled, which closes it without a result; the yes
     * button returns RESULT_OK with the "action" extra set to "submit" and finishes the activity.
     */
    @Override
    public void displaySubmitFormDialog(int title, int msg) {
        try {
            subDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(title))
                    .setMessage(getString(msg))
                    .setPositiveButton(R.string.yes, (dialog, which) -> {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("action", "submit");
                        setResult(RESULT_OK, intent);
                        logger.info("Successfully finished form");
                        finish();
                    })
                    .show();
        } catch (Exception e) {
            logger.error("display submission dialog error: " + e.getLocalizedMessage());
        }
    }

    /**
     * The only way in this activity to re-enable saving after getFormAnswer has cleared the flag.
     */
    @Override
    public void setCanSaveAndComplete(boolean canSaveAndComplete) {
        this.canSaveAndComplete = canSaveAndComplete;
    }

    /**
     * Called by check box and radio rows and by the replay in displayForm; every row registered
     * under elementId is told the new value, and ids no row watches are ignored.
     */
    @Override
    public void onOptionChanged(String elementId, String select) {
        if (idToAffectedViewMap.containsKey(elementId)) {
            for (CoachingSessionElementViewModel vm : idToAffectedViewMap.get(elementId)) {
                vm.changeAffectedElementCondition(elementId, select);
            }
        }
    }

    /**
     * On each touch down, a focused EditText loses focus and hides the keyboard when the raw touch
     * point falls outside its global visible rectangle, and a focused WebView loses focus on any
     * touch down. The event is always passed on to super, so the touched view still receives it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                Rect outRect = new Rect();
                view.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    view.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }else if(view instanceof WebView){
                view.clearFocus();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Dismisses any dialog still showing so no dialog window outlives the activity; errors are
     * swallowed and both references are cleared in finally either way.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (subDialog != null && subDialog.isShowing()) {
                subDialog.dismiss();
            }
        } catch (Exception ignored) {

        }finally {
            dialog = null;
            subDialog = null;
        }
    }
}
