/*
 * Maps layout resource ids and root-view tags to data binding classes for the 42 layouts listed
 * here. A layout resource id is first turned into a small internal index from 1 to 42 through
 * INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder then switches on that index, checks that the root
 * view's tag names the same layout, and constructs the matching binding class around the view.
 * getLayoutId runs the other way, from a tag string such as "layout/reward_item_layout_0" back to
 * the resource id, while convertBrIdToString turns the two binding variable ids into their names
 * and collectDependencies adds the base adapters mapper from the data binding library. All three
 * lookup tables are static and filled once in static initializers, and nothing in this class
 * writes to them after that.
 */
package com.zenlara.mentor.copilotandroid;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenlara.mentor.copilotandroid.databinding.ActivityBadgeEarnedBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.ActivityCoachingSessionBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.ActivityCoachingSessionDetailBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.ActivityLocationTrackingDisclosureBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.ActivityMileageBreakdownBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.ActivityNotifcationDetailViewBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.ActivityRedeemPointBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.ActivityRewardPointsHistoryBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.ActivityRewardRedeemPointBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.ActivityRewardsHelpBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.BoschPhoneNumbersActivityBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.CircleUserBadgeLayoutBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.CoachingSessionElementCheckBoxItemBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.CoachingSessionElementDatePickerItemBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.CoachingSessionElementEmptyItemBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.CoachingSessionElementFormNameItemBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.CoachingSessionElementHeaderItemBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.CoachingSessionElementHtmlItemBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.CoachingSessionElementLabelItemBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.CoachingSessionElementPageNameItemBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.CoachingSessionElementRadioButtonItemBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.CoachingSessionElementSaveAndCompleteButtonItemBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.CoachingSessionElementSelectItemBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.CoachingSessionElementStatusBarItemBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.CoachingSessionElementTextAreaItemBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.CoachingSessionElementTextBoxItemBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.CoachingSessionElementVideoItemBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.CoachingSessionOutstandingItemBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.DefenderQuicktourPageItemLayoutBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.EarnedBadgeItemLayoutBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.FragmentCoachingMainNoRequiredCoachingListBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.FragmentCoachingMainRequiredCoachingListBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.FragmentCoachingSessionDetailChartBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.FragmentCoachingSessionDetailListBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.FragmentPredefinedCircleUserProfileBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.FragmentRewardPointsBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.ItemEventDetailBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.ItemMileageBreakdownBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.PointHistoryItemLayoutBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.RedemptionItemLayoutBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.RewardItemLayoutBindingImpl;
import com.zenlara.mentor.copilotandroid.databinding.SetupUserAccountActivityBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each supported layout has to appear in four places that are kept in step: a LAYOUT_ constant, an
 * INTERNAL_LAYOUT_ID_LOOKUP entry, a case in the single-view getDataBinder and an
 * InnerLayoutIdLookup entry. A layout missing from INTERNAL_LAYOUT_ID_LOOKUP makes getDataBinder
 * return null for it. One missing from InnerLayoutIdLookup makes getLayoutId return 0 for its tag.
 * The binding class also has to be imported above.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal indexes start at 1 and run without gaps to 42. They start at 1 because
   * SparseIntArray.get returns 0 for a missing key, so 0 must stay free to mean that a layout is
   * not one of this mapper's. The values only need to be distinct and positive, since they are
   * only compared in the switch and never returned.
   */
  private static final int LAYOUT_ACTIVITYBADGEEARNED = 1;

  private static final int LAYOUT_ACTIVITYCOACHINGSESSION = 2;

  private static final int LAYOUT_ACTIVITYCOACHINGSESSIONDETAIL = 3;

  private static final int LAYOUT_ACTIVITYLOCATIONTRACKINGDISCLOSURE = 4;

  private static final int LAYOUT_ACTIVITYMILEAGEBREAKDOWN = 5;

  private static final int LAYOUT_ACTIVITYNOTIFCATIONDETAILVIEW = 6;

  private static final int LAYOUT_ACTIVITYREDEEMPOINT = 7;

  private static final int LAYOUT_ACTIVITYREWARDPOINTSHISTORY = 8;

  private static final int LAYOUT_ACTIVITYREWARDREDEEMPOINT = 9;

  private static final int LAYOUT_ACTIVITYREWARDSHELP = 10;

  private static final int LAYOUT_BOSCHPHONENUMBERSACTIVITY = 11;

  private static final int LAYOUT_CIRCLEUSERBADGELAYOUT = 12;

  private static final int LAYOUT_COACHINGSESSIONELEMENTCHECKBOXITEM = 13;

  private static final int LAYOUT_COACHINGSESSIONELEMENTDATEPICKERITEM = 14;

  private static final int LAYOUT_COACHINGSESSIONELEMENTEMPTYITEM = 15;

  private static final int LAYOUT_COACHINGSESSIONELEMENTFORMNAMEITEM = 16;

  private static final int LAYOUT_COACHINGSESSIONELEMENTHEADERITEM = 17;

  private static final int LAYOUT_COACHINGSESSIONELEMENTHTMLITEM = 18;

  private static final int LAYOUT_COACHINGSESSIONELEMENTLABELITEM = 19;

  private static final int LAYOUT_COACHINGSESSIONELEMENTPAGENAMEITEM = 20;

  private static final int LAYOUT_COACHINGSESSIONELEMENTRADIOBUTTONITEM = 21;

  private static final int LAYOUT_COACHINGSESSIONELEMENTSAVEANDCOMPLETEBUTTONITEM = 22;

  private static final int LAYOUT_COACHINGSESSIONELEMENTSELECTITEM = 23;

  private static final int LAYOUT_COACHINGSESSIONELEMENTSTATUSBARITEM = 24;

  private static final int LAYOUT_COACHINGSESSIONELEMENTTEXTAREAITEM = 25;

  private static final int LAYOUT_COACHINGSESSIONELEMENTTEXTBOXITEM = 26;

  private static final int LAYOUT_COACHINGSESSIONELEMENTVIDEOITEM = 27;

  private static final int LAYOUT_COACHINGSESSIONOUTSTANDINGITEM = 28;

  private static final int LAYOUT_DEFENDERQUICKTOURPAGEITEMLAYOUT = 29;

  private static final int LAYOUT_EARNEDBADGEITEMLAYOUT = 30;

  private static final int LAYOUT_FRAGMENTCOACHINGMAINNOREQUIREDCOACHINGLIST = 31;

  private static final int LAYOUT_FRAGMENTCOACHINGMAINREQUIREDCOACHINGLIST = 32;

  private static final int LAYOUT_FRAGMENTCOACHINGSESSIONDETAILCHART = 33;

  private static final int LAYOUT_FRAGMENTCOACHINGSESSIONDETAILLIST = 34;

  private static final int LAYOUT_FRAGMENTPREDEFINEDCIRCLEUSERPROFILE = 35;

  private static final int LAYOUT_FRAGMENTREWARDPOINTS = 36;

  private static final int LAYOUT_ITEMEVENTDETAIL = 37;

  private static final int LAYOUT_ITEMMILEAGEBREAKDOWN = 38;

  private static final int LAYOUT_POINTHISTORYITEMLAYOUT = 39;

  private static final int LAYOUT_REDEMPTIONITEMLAYOUT = 40;

  private static final int LAYOUT_REWARDITEMLAYOUT = 41;

  /**
   * Highest index, which matches the 42 entries in each lookup table. The capacities passed to
   * both lookup maps are only initial sizes, so a higher count still works.
   */
  private static final int LAYOUT_SETUPUSERACCOUNTACTIVITY = 42;

  /**
   * Keyed by R.layout resource id, with the internal index as the value. SparseIntArray stores
   * both as primitive ints, so no Integer boxing happens on the lookup in getDataBinder.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(42);

  static {
    // One entry per layout: the key is the resource id that callers pass as layoutId, and the
    // value is the constant the switch tests. For example, R.layout.activity_badge_earned maps to
    // 1, which selects the first case in getDataBinder.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_badge_earned, LAYOUT_ACTIVITYBADGEEARNED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_coaching_session, LAYOUT_ACTIVITYCOACHINGSESSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_coaching_session_detail, LAYOUT_ACTIVITYCOACHINGSESSIONDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_location_tracking_disclosure, LAYOUT_ACTIVITYLOCATIONTRACKINGDISCLOSURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mileage_breakdown, LAYOUT_ACTIVITYMILEAGEBREAKDOWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_notifcation_detail_view, LAYOUT_ACTIVITYNOTIFCATIONDETAILVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_redeem_point, LAYOUT_ACTIVITYREDEEMPOINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_reward_points_history, LAYOUT_ACTIVITYREWARDPOINTSHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_reward_redeem_point, LAYOUT_ACTIVITYREWARDREDEEMPOINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_rewards_help, LAYOUT_ACTIVITYREWARDSHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bosch_phone_numbers_activity, LAYOUT_BOSCHPHONENUMBERSACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.circle_user_badge_layout, LAYOUT_CIRCLEUSERBADGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_check_box_item, LAYOUT_COACHINGSESSIONELEMENTCHECKBOXITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_date_picker_item, LAYOUT_COACHINGSESSIONELEMENTDATEPICKERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_empty_item, LAYOUT_COACHINGSESSIONELEMENTEMPTYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_form_name_item, LAYOUT_COACHINGSESSIONELEMENTFORMNAMEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_header_item, LAYOUT_COACHINGSESSIONELEMENTHEADERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_html_item, LAYOUT_COACHINGSESSIONELEMENTHTMLITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_label_item, LAYOUT_COACHINGSESSIONELEMENTLABELITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_page_name_item, LAYOUT_COACHINGSESSIONELEMENTPAGENAMEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_radio_button_item, LAYOUT_COACHINGSESSIONELEMENTRADIOBUTTONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_save_and_complete_button_item, LAYOUT_COACHINGSESSIONELEMENTSAVEANDCOMPLETEBUTTONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_select_item, LAYOUT_COACHINGSESSIONELEMENTSELECTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_status_bar_item, LAYOUT_COACHINGSESSIONELEMENTSTATUSBARITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_text_area_item, LAYOUT_COACHINGSESSIONELEMENTTEXTAREAITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_text_box_item, LAYOUT_COACHINGSESSIONELEMENTTEXTBOXITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_element_video_item, LAYOUT_COACHINGSESSIONELEMENTVIDEOITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coaching_session_outstanding_item, LAYOUT_COACHINGSESSIONOUTSTANDINGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.defender_quicktour_page_item_layout, LAYOUT_DEFENDERQUICKTOURPAGEITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.earned_badge_item_layout, LAYOUT_EARNEDBADGEITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_coaching_main_no_required_coaching_list, LAYOUT_FRAGMENTCOACHINGMAINNOREQUIREDCOACHINGLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_coaching_main_required_coaching_list, LAYOUT_FRAGMENTCOACHINGMAINREQUIREDCOACHINGLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_coaching_session_detail_chart, LAYOUT_FRAGMENTCOACHINGSESSIONDETAILCHART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_coaching_session_detail_list, LAYOUT_FRAGMENTCOACHINGSESSIONDETAILLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_predefined_circle_user_profile, LAYOUT_FRAGMENTPREDEFINEDCIRCLEUSERPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reward_points, LAYOUT_FRAGMENTREWARDPOINTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_event_detail, LAYOUT_ITEMEVENTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_mileage_breakdown, LAYOUT_ITEMMILEAGEBREAKDOWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.point_history_item_layout, LAYOUT_POINTHISTORYITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.redemption_item_layout, LAYOUT_REDEMPTIONITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.reward_item_layout, LAYOUT_REWARDITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setup_user_account_activity, LAYOUT_SETUPUSERACCOUNTACTIVITY);
  }

  /**
   * Builds the binding for a single root view. It returns null when layoutId is not in
   * INTERNAL_LAYOUT_ID_LOOKUP. It throws RuntimeException when the layout is known but the view
   * has no tag, and IllegalArgumentException when the tag names a different layout or is not the
   * expected String. Trace: layoutId R.layout.reward_item_layout gives index 41, the tag must
   * equal "layout/reward_item_layout_0", and a RewardItemLayoutBindingImpl wrapping that view is
   * returned.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id that is not in the table yields 0, which the check below treats as "not ours" and
    // sends straight to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only a positive index leads to reading the tag. The view must then be non-null, because
    // calling getTag on a null reference throws NullPointerException.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is confirmed, so views from layouts this mapper does
      // not know are never required to carry a tag.
      final Object tag = view.getTag();
      // A null tag is rejected before the switch, so the per-case messages below only ever report
      // a wrong tag, never a missing one.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case has the same shape: compare the tag to the one string for that layout,
      // construct the binding on a match, and otherwise throw. No case can fall through into the
      // next, because each branch ends in a return or a throw.
      switch(localizedLayoutId) {
        // Case labels must be compile-time constants, so the LAYOUT_ fields have to stay static
        // final ints. Two fields with the same value would make the switch fail to compile.
        case  LAYOUT_ACTIVITYBADGEEARNED: {
          // Calling equals on the literal returns false for a non-String tag rather than throwing.
          // Any tag object that is not exactly this text, such as
          // "layout/activity_badge_earned_1", therefore ends in the exception below.
          if ("layout/activity_badge_earned_0".equals(tag)) {
            // The binding receives the component and the root view exactly as passed in. Nothing
            // in this method inspects or changes the view beforehand.
            return new ActivityBadgeEarnedBindingImpl(component, view);
          }
          // The message appends the received tag through string concatenation, so a mismatch
          // between layoutId and the actual view can be read from the exception text.
          throw new IllegalArgumentException("The tag for activity_badge_earned is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOACHINGSESSION: {
          if ("layout/activity_coaching_session_0".equals(tag)) {
            return new ActivityCoachingSessionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_coaching_session is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOACHINGSESSIONDETAIL: {
          if ("layout/activity_coaching_session_detail_0".equals(tag)) {
            return new ActivityCoachingSessionDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_coaching_session_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOCATIONTRACKINGDISCLOSURE: {
          if ("layout/activity_location_tracking_disclosure_0".equals(tag)) {
            return new ActivityLocationTrackingDisclosureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_location_tracking_disclosure is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMILEAGEBREAKDOWN: {
          if ("layout/activity_mileage_breakdown_0".equals(tag)) {
            return new ActivityMileageBreakdownBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mileage_breakdown is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNOTIFCATIONDETAILVIEW: {
          if ("layout/activity_notifcation_detail_view_0".equals(tag)) {
            return new ActivityNotifcationDetailViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_notifcation_detail_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREDEEMPOINT: {
          if ("layout/activity_redeem_point_0".equals(tag)) {
            return new ActivityRedeemPointBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_redeem_point is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREWARDPOINTSHISTORY: {
          if ("layout/activity_reward_points_history_0".equals(tag)) {
            return new ActivityRewardPointsHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_reward_points_history is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREWARDREDEEMPOINT: {
          if ("layout/activity_reward_redeem_point_0".equals(tag)) {
            return new ActivityRewardRedeemPointBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_reward_redeem_point is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREWARDSHELP: {
          if ("layout/activity_rewards_help_0".equals(tag)) {
            return new ActivityRewardsHelpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_rewards_help is invalid. Received: " + tag);
        }
        case  LAYOUT_BOSCHPHONENUMBERSACTIVITY: {
          if ("layout/bosch_phone_numbers_activity_0".equals(tag)) {
            return new BoschPhoneNumbersActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bosch_phone_numbers_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_CIRCLEUSERBADGELAYOUT: {
          if ("layout/circle_user_badge_layout_0".equals(tag)) {
            return new CircleUserBadgeLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for circle_user_badge_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHINGSESSIONELEMENTCHECKBOXITEM: {
          if ("layout/coaching_session_element_check_box_item_0".equals(tag)) {
            return new CoachingSessionElementCheckBoxItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_check_box_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHINGSESSIONELEMENTDATEPICKERITEM: {
          if ("layout/coaching_session_element_date_picker_item_0".equals(tag)) {
            return new CoachingSessionElementDatePickerItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_date_picker_item is invalid. Received: " + tag);
        }
        // As in every case, a view passes only if its tag is exactly
        // "layout/coaching_session_element_empty_item_0". Passing this layoutId with a view from
        // another known layout still throws, even though both layouts are in the tables.
        case  LAYOUT_COACHINGSESSIONELEMENTEMPTYITEM: {
          if ("layout/coaching_session_element_empty_item_0".equals(tag)) {
            return new CoachingSessionElementEmptyItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_empty_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHINGSESSIONELEMENTFORMNAMEITEM: {
          if ("layout/coaching_session_element_form_name_item_0".equals(tag)) {
            return new CoachingSessionElementFormNameItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_form_name_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHINGSESSIONELEMENTHEADERITEM: {
          if ("layout/coaching_session_element_header_item_0".equals(tag)) {
            return new CoachingSessionElementHeaderItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_header_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHINGSESSIONELEMENTHTMLITEM: {
          if ("layout/coaching_session_element_html_item_0".equals(tag)) {
            return new CoachingSessionElementHtmlItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_html_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHINGSESSIONELEMENTLABELITEM: {
          if ("layout/coaching_session_element_label_item_0".equals(tag)) {
            return new CoachingSessionElementLabelItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_label_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHINGSESSIONELEMENTPAGENAMEITEM: {
          if ("layout/coaching_session_element_page_name_item_0".equals(tag)) {
            return new CoachingSessionElementPageNameItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_page_name_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHINGSESSIONELEMENTRADIOBUTTONITEM: {
          if ("layout/coaching_session_element_radio_button_item_0".equals(tag)) {
            return new CoachingSessionElementRadioButtonItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_radio_button_item is invalid. Received: " + tag);
        }
        // This tag string and the one in InnerLayoutIdLookup must stay character-for-character
        // equal. Otherwise, getLayoutId would return this layout's id for a tag that this case
        // then rejects.
        case  LAYOUT_COACHINGSESSIONELEMENTSAVEANDCOMPLETEBUTTONITEM: {
          if ("layout/coaching_session_element_save_and_complete_button_item_0".equals(tag)) {
            return new CoachingSessionElementSaveAndCompleteButtonItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_save_and_complete_button_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHINGSESSIONELEMENTSELECTITEM: {
          if ("layout/coaching_session_element_select_item_0".equals(tag)) {
            return new CoachingSessionElementSelectItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_select_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHINGSESSIONELEMENTSTATUSBARITEM: {
          if ("layout/coaching_session_element_status_bar_item_0".equals(tag)) {
            return new CoachingSessionElementStatusBarItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_status_bar_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHINGSESSIONELEMENTTEXTAREAITEM: {
          if ("layout/coaching_session_element_text_area_item_0".equals(tag)) {
            return new CoachingSessionElementTextAreaItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_text_area_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHINGSESSIONELEMENTTEXTBOXITEM: {
          if ("layout/coaching_session_element_text_box_item_0".equals(tag)) {
            return new CoachingSessionElementTextBoxItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_text_box_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHINGSESSIONELEMENTVIDEOITEM: {
          if ("layout/coaching_session_element_video_item_0".equals(tag)) {
            return new CoachingSessionElementVideoItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_element_video_item is invalid. Received: " + tag);
        }
        case  LAYOUT_COACHINGSESSIONOUTSTANDINGITEM: {
          if ("layout/coaching_session_outstanding_item_0".equals(tag)) {
            return new CoachingSessionOutstandingItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coaching_session_outstanding_item is invalid. Received: " + tag);
        }
        case  LAYOUT_DEFENDERQUICKTOURPAGEITEMLAYOUT: {
          if ("layout/defender_quicktour_page_item_layout_0".equals(tag)) {
            return new DefenderQuicktourPageItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for defender_quicktour_page_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_EARNEDBADGEITEMLAYOUT: {
          if ("layout/earned_badge_item_layout_0".equals(tag)) {
            return new EarnedBadgeItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for earned_badge_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOACHINGMAINNOREQUIREDCOACHINGLIST: {
          if ("layout/fragment_coaching_main_no_required_coaching_list_0".equals(tag)) {
            return new FragmentCoachingMainNoRequiredCoachingListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_coaching_main_no_required_coaching_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOACHINGMAINREQUIREDCOACHINGLIST: {
          if ("layout/fragment_coaching_main_required_coaching_list_0".equals(tag)) {
            return new FragmentCoachingMainRequiredCoachingListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_coaching_main_required_coaching_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOACHINGSESSIONDETAILCHART: {
          if ("layout/fragment_coaching_session_detail_chart_0".equals(tag)) {
            return new FragmentCoachingSessionDetailChartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_coaching_session_detail_chart is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOACHINGSESSIONDETAILLIST: {
          if ("layout/fragment_coaching_session_detail_list_0".equals(tag)) {
            return new FragmentCoachingSessionDetailListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_coaching_session_detail_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPREDEFINEDCIRCLEUSERPROFILE: {
          if ("layout/fragment_predefined_circle_user_profile_0".equals(tag)) {
            return new FragmentPredefinedCircleUserProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_predefined_circle_user_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREWARDPOINTS: {
          if ("layout/fragment_reward_points_0".equals(tag)) {
            return new FragmentRewardPointsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_reward_points is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEVENTDETAIL: {
          if ("layout/item_event_detail_0".equals(tag)) {
            return new ItemEventDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_event_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMILEAGEBREAKDOWN: {
          if ("layout/item_mileage_breakdown_0".equals(tag)) {
            return new ItemMileageBreakdownBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_mileage_breakdown is invalid. Received: " + tag);
        }
        case  LAYOUT_POINTHISTORYITEMLAYOUT: {
          if ("layout/point_history_item_layout_0".equals(tag)) {
            return new PointHistoryItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for point_history_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_REDEMPTIONITEMLAYOUT: {
          if ("layout/redemption_item_layout_0".equals(tag)) {
            return new RedemptionItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for redemption_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_REWARDITEMLAYOUT: {
          if ("layout/reward_item_layout_0".equals(tag)) {
            return new RewardItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for reward_item_layout is invalid. Received: " + tag);
        }
        // This is the last case, index 42. A new layout needs its own case here. Without one, its
        // index matches no label, the switch exits without a result, and the method returns null
        // even though the lookup found the layout.
        case  LAYOUT_SETUPUSERACCOUNTACTIVITY: {
          if ("layout/setup_user_account_activity_0".equals(tag)) {
            return new SetupUserAccountActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for setup_user_account_activity is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP or its index has no case. A
    // recognised layout with a matching tag never gets here.
    return null;
  }

  /**
   * Overload that takes an array of root views. A null or empty array gives null before any lookup
   * is done. For a recognised layout, the first view must carry a tag, or a RuntimeException is
   * thrown.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Same index lookup as the single-view overload, so a layout unknown to this mapper returns
    // null without any view being read.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first element's tag is examined. The other views in the array are not read, and a
      // null first element throws NullPointerException here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // There are no per-layout cases in this overload, so every call that does not throw above ends
    // with null.
    return null;
  }

  /**
   * Reverse lookup from a root-view tag to its R.layout id. A null tag and an unknown tag both
   * give 0, so 0 is the single "not found" value. Example: "layout/item_event_detail_0" returns
   * R.layout.item_event_detail, which getDataBinder then maps to index 37.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns before InnerLayoutIdLookup is touched, so that nested class is not
    // initialised by such a call.
    if (tag == null) {
      return 0;
    }
    // The map holds boxed Integers. The result is unboxed only after the null test on the next
    // line, because unboxing a null Integer would throw NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding variable id into its name: 0 gives "_all", 1 gives "vm", and any other id,
   * including negative ones, gives null because SparseArray.get returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new list on every call, holding one newly created mapper from the data binding
   * library's base adapters package. The list's capacity of 1 matches that single element.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A fresh ArrayList is returned each time, so a caller that adds to or removes from the list
    // does not affect later calls.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keeping the id-to-name table in its own static nested class means the SparseArray is built
   * when the class is first used, on the first convertBrIdToString call, rather than when the
   * outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * An initial capacity of 2 matches the two entries added below. Adding more entries only grows
     * the array.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // Id 0 maps to "_all" and id 1 to "vm". A put with an existing id would replace the earlier
      // name instead of adding a second one.
      sKeys.put(0, "_all");
      sKeys.put(1, "vm");
    }
  }

  /**
   * Uses the same lazy setup: this map is built on the first getLayoutId call with a non-null tag,
   * not when the outer class loads.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are the exact tag strings that getDataBinder compares against, each one "layout/" plus
     * the layout name plus "_0". Values are the same R.layout ids used as keys in
     * INTERNAL_LAYOUT_ID_LOOKUP, so passing the result of getLayoutId(tag) into getDataBinder
     * lands on the case that accepts that tag. new HashMap(42) rounds the table up to 64 buckets
     * with a resize threshold of 48 at the default 0.75 load factor. These 42 entries therefore
     * fit without a resize, and six more would still fit.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(42);

    static {
      // HashMap.put replaces the value when a key is repeated. A duplicated tag string here would
      // therefore leave the earlier layout without a tag that leads back to its id.
      sKeys.put("layout/activity_badge_earned_0", R.layout.activity_badge_earned);
      sKeys.put("layout/activity_coaching_session_0", R.layout.activity_coaching_session);
      sKeys.put("layout/activity_coaching_session_detail_0", R.layout.activity_coaching_session_detail);
      sKeys.put("layout/activity_location_tracking_disclosure_0", R.layout.activity_location_tracking_disclosure);
      sKeys.put("layout/activity_mileage_breakdown_0", R.layout.activity_mileage_breakdown);
      sKeys.put("layout/activity_notifcation_detail_view_0", R.layout.activity_notifcation_detail_view);
      sKeys.put("layout/activity_redeem_point_0", R.layout.activity_redeem_point);
      sKeys.put("layout/activity_reward_points_history_0", R.layout.activity_reward_points_history);
      sKeys.put("layout/activity_reward_redeem_point_0", R.layout.activity_reward_redeem_point);
      sKeys.put("layout/activity_rewards_help_0", R.layout.activity_rewards_help);
      sKeys.put("layout/bosch_phone_numbers_activity_0", R.layout.bosch_phone_numbers_activity);
      sKeys.put("layout/circle_user_badge_layout_0", R.layout.circle_user_badge_layout);
      sKeys.put("layout/coaching_session_element_check_box_item_0", R.layout.coaching_session_element_check_box_item);
      sKeys.put("layout/coaching_session_element_date_picker_item_0", R.layout.coaching_session_element_date_picker_item);
      sKeys.put("layout/coaching_session_element_empty_item_0", R.layout.coaching_session_element_empty_item);
      sKeys.put("layout/coaching_session_element_form_name_item_0", R.layout.coaching_session_element_form_name_item);
      sKeys.put("layout/coaching_session_element_header_item_0", R.layout.coaching_session_element_header_item);
      sKeys.put("layout/coaching_session_element_html_item_0", R.layout.coaching_session_element_html_item);
      sKeys.put("layout/coaching_session_element_label_item_0", R.layout.coaching_session_element_label_item);
      sKeys.put("layout/coaching_session_element_page_name_item_0", R.layout.coaching_session_element_page_name_item);
      sKeys.put("layout/coaching_session_element_radio_button_item_0", R.layout.coaching_session_element_radio_button_item);
      sKeys.put("layout/coaching_session_element_save_and_complete_button_item_0", R.layout.coaching_session_element_save_and_complete_button_item);
      sKeys.put("layout/coaching_session_element_select_item_0", R.layout.coaching_session_element_select_item);
      sKeys.put("layout/coaching_session_element_status_bar_item_0", R.layout.coaching_session_element_status_bar_item);
      sKeys.put("layout/coaching_session_element_text_area_item_0", R.layout.coaching_session_element_text_area_item);
      sKeys.put("layout/coaching_session_element_text_box_item_0", R.layout.coaching_session_element_text_box_item);
      sKeys.put("layout/coaching_session_element_video_item_0", R.layout.coaching_session_element_video_item);
      sKeys.put("layout/coaching_session_outstanding_item_0", R.layout.coaching_session_outstanding_item);
      sKeys.put("layout/defender_quicktour_page_item_layout_0", R.layout.defender_quicktour_page_item_layout);
      sKeys.put("layout/earned_badge_item_layout_0", R.layout.earned_badge_item_layout);
      sKeys.put("layout/fragment_coaching_main_no_required_coaching_list_0", R.layout.fragment_coaching_main_no_required_coaching_list);
      sKeys.put("layout/fragment_coaching_main_required_coaching_list_0", R.layout.fragment_coaching_main_required_coaching_list);
      sKeys.put("layout/fragment_coaching_session_detail_chart_0", R.layout.fragment_coaching_session_detail_chart);
      sKeys.put("layout/fragment_coaching_session_detail_list_0", R.layout.fragment_coaching_session_detail_list);
      sKeys.put("layout/fragment_predefined_circle_user_profile_0", R.layout.fragment_predefined_circle_user_profile);
      sKeys.put("layout/fragment_reward_points_0", R.layout.fragment_reward_points);
      sKeys.put("layout/item_event_detail_0", R.layout.item_event_detail);
      sKeys.put("layout/item_mileage_breakdown_0", R.layout.item_mileage_breakdown);
      sKeys.put("layout/point_history_item_layout_0", R.layout.point_history_item_layout);
      sKeys.put("layout/redemption_item_layout_0", R.layout.redemption_item_layout);
      sKeys.put("layout/reward_item_layout_0", R.layout.reward_item_layout);
      // Last of the 42 entries. It must match the last LAYOUT_ constant and the last switch case
      // for setup_user_account_activity so that all four tables describe the same set of layouts.
      sKeys.put("layout/setup_user_account_activity_0", R.layout.setup_user_account_activity);
    }
  }
}
