/*
 * Maps layout resources to their data-binding classes in both directions. getLayoutId turns a view
 * tag of the form "layout/<name>_0" into the matching R.layout id, and returns 0 when the tag is
 * null or not listed. getDataBinder takes such an id, the inflated root View and a
 * DataBindingComponent, and passes the view and the component to the static bind method of that
 * layout's binding class; it returns null for ids it does not list. Both methods list the same 86
 * layouts, so an id from getLayoutId can be handed straight to getDataBinder, and a new layout
 * needs an entry in each. No state is kept between calls, so lookups can run in any order on one
 * instance.
 */
package android.databinding;

import android.view.View;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.databinding.ActivityEditUserProfileBinding;
import com.alvalix.fawkes.databinding.ActivityMainBinding;
import com.alvalix.fawkes.databinding.ActivityOnboardingBinding;
import com.alvalix.fawkes.databinding.ActivityPastPlansBinding;
import com.alvalix.fawkes.databinding.ContainerHeaderBinding;
import com.alvalix.fawkes.databinding.DrawerHeaderViewBinding;
import com.alvalix.fawkes.databinding.FragmentAboutConnectBinding;
import com.alvalix.fawkes.databinding.FragmentAlertDialogWithOneButtonAndCustomViewBinding;
import com.alvalix.fawkes.databinding.FragmentCalendarDialogBinding;
import com.alvalix.fawkes.databinding.FragmentCalendarSettingsBinding;
import com.alvalix.fawkes.databinding.FragmentCalendarSettingsForSyncedUserBinding;
import com.alvalix.fawkes.databinding.FragmentCalendarSyncingOptionsBinding;
import com.alvalix.fawkes.databinding.FragmentCaptureNewBinding;
import com.alvalix.fawkes.databinding.FragmentChangeOrDeleteLocationBinding;
import com.alvalix.fawkes.databinding.FragmentChatBinding;
import com.alvalix.fawkes.databinding.FragmentContactsListBinding;
import com.alvalix.fawkes.databinding.FragmentDialogEditEventTitleBinding;
import com.alvalix.fawkes.databinding.FragmentDialogEventActionsBinding;
import com.alvalix.fawkes.databinding.FragmentDialogInviteMethodBinding;
import com.alvalix.fawkes.databinding.FragmentDialogNotificationOutStatusBinding;
import com.alvalix.fawkes.databinding.FragmentDialogPersonActionsBinding;
import com.alvalix.fawkes.databinding.FragmentDialogProfileOverflowActionsBinding;
import com.alvalix.fawkes.databinding.FragmentDialogRsvpActionsBinding;
import com.alvalix.fawkes.databinding.FragmentDialogRsvpInConfirmationBinding;
import com.alvalix.fawkes.databinding.FragmentDialogSelectWhenSometimeBetweenActionsBinding;
import com.alvalix.fawkes.databinding.FragmentDialogSmsInvitesBinding;
import com.alvalix.fawkes.databinding.FragmentDisplayImageBinding;
import com.alvalix.fawkes.databinding.FragmentEditIdeaBinding;
import com.alvalix.fawkes.databinding.FragmentEditUserProfileBinding;
import com.alvalix.fawkes.databinding.FragmentEditWhereBinding;
import com.alvalix.fawkes.databinding.FragmentEventDetailsBinding;
import com.alvalix.fawkes.databinding.FragmentEventPeopleListBinding;
import com.alvalix.fawkes.databinding.FragmentEventsHappeningListBinding;
import com.alvalix.fawkes.databinding.FragmentEventsPastListBinding;
import com.alvalix.fawkes.databinding.FragmentEventsPossibleListBinding;
import com.alvalix.fawkes.databinding.FragmentInboxListBinding;
import com.alvalix.fawkes.databinding.FragmentLandingPageBinding;
import com.alvalix.fawkes.databinding.FragmentLandingPageGateOpenBinding;
import com.alvalix.fawkes.databinding.FragmentLinkMyCalendarBinding;
import com.alvalix.fawkes.databinding.FragmentNotificationSettingsBinding;
import com.alvalix.fawkes.databinding.FragmentPhotoSearchBinding;
import com.alvalix.fawkes.databinding.FragmentPitchMessageBinding;
import com.alvalix.fawkes.databinding.FragmentSelectImageSourceBinding;
import com.alvalix.fawkes.databinding.FragmentSelectPhotoSourceBinding;
import com.alvalix.fawkes.databinding.FragmentSelectSpecificTimeDialogBinding;
import com.alvalix.fawkes.databinding.FragmentSelectWhenBinding;
import com.alvalix.fawkes.databinding.FragmentSelectWhenPickATimeBinding;
import com.alvalix.fawkes.databinding.FragmentSelectWhenSometimeAfterBinding;
import com.alvalix.fawkes.databinding.FragmentSelectWhenSometimeBeforeBinding;
import com.alvalix.fawkes.databinding.FragmentSelectWhenSometimeBetweenBinding;
import com.alvalix.fawkes.databinding.FragmentSelectWhereBinding;
import com.alvalix.fawkes.databinding.FragmentSelectWhereFromIdeasBinding;
import com.alvalix.fawkes.databinding.FragmentSelectWhereFromNearbyBinding;
import com.alvalix.fawkes.databinding.FragmentSelectWhereMapBinding;
import com.alvalix.fawkes.databinding.FragmentSettingsListBinding;
import com.alvalix.fawkes.databinding.FragmentStreamItemBinding;
import com.alvalix.fawkes.databinding.FragmentStreamListBinding;
import com.alvalix.fawkes.databinding.FragmentThirdPartyUserProfileBinding;
import com.alvalix.fawkes.databinding.FragmentUserProfileBinding;
import com.alvalix.fawkes.databinding.FragmentUserRegistrationBinding;
import com.alvalix.fawkes.databinding.FragmentWaitlistBinding;
import com.alvalix.fawkes.databinding.HeaderSimpleBinding;
import com.alvalix.fawkes.databinding.LayoutCalendarSyncingOptionsBinding;
import com.alvalix.fawkes.databinding.LayoutProgressConnectBinding;
import com.alvalix.fawkes.databinding.LoadingStateLayoutBinding;
import com.alvalix.fawkes.databinding.OfflineBannerBinding;
import com.alvalix.fawkes.databinding.OnboardingSlideBinding;
import com.alvalix.fawkes.databinding.PageWhenBlockBinding;
import com.alvalix.fawkes.databinding.PersonBinding;
import com.alvalix.fawkes.databinding.ProgressBarDefaultBinding;
import com.alvalix.fawkes.databinding.RowCalendarBinding;
import com.alvalix.fawkes.databinding.RowChatBinding;
import com.alvalix.fawkes.databinding.RowContactBinding;
import com.alvalix.fawkes.databinding.RowEventBinding;
import com.alvalix.fawkes.databinding.RowIdeaBinding;
import com.alvalix.fawkes.databinding.RowInboxBinding;
import com.alvalix.fawkes.databinding.RowPersonBinding;
import com.alvalix.fawkes.databinding.RowPersonCaptureScreenBinding;
import com.alvalix.fawkes.databinding.RowPhotoUnsplashBinding;
import com.alvalix.fawkes.databinding.RowPlaceFromIdeasBinding;
import com.alvalix.fawkes.databinding.RowPlaceNearbyBinding;
import com.alvalix.fawkes.databinding.RowStreamItemBinding;
import com.alvalix.fawkes.databinding.SearchPeopleBinding;
import com.alvalix.fawkes.databinding.ToolbarBinding;
import com.alvalix.fawkes.databinding.ToolbarNoScrollingBinding;
import com.alvalix.fawkes.databinding.ViewPersonBinding;

/**
 * Package-private, so only code in android.databinding can create or call it; apart from one
 * constant it has no fields, and each result depends only on the arguments passed in.
 */
class DataBinderMapper {
  final static int TARGET_MIN_SDK = 17;
  /**
   * Takes no arguments and sets nothing, because the mapper has no per-instance state to prepare.
   */
  public DataBinderMapper() {
  }

  /**
   * Builds the binding object for one inflated layout. The id alone picks the binding class, and
   * the view and the component are forwarded unchanged to that class's static bind method. The
   * declared return type is the shared ViewDataBinding supertype, so a caller that needs
   * layout-specific members must cast: with layoutId equal to R.layout.activity_main the object
   * returned is an ActivityMainBinding.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
      View view, int layoutId) {
    // Java accepts only constant expressions as case labels, so this switch compiles only while
    // the R.layout fields are compile-time constants. Each case returns at once, so no case falls
    // through into the next. The cases are sorted by layout name, but the order has no effect on
    // which case matches.
    switch(layoutId) {
        // Two different layouts carry edit_user_profile in their names: this activity layout and
        // fragment_edit_user_profile further down. They are separate ids and go to separate
        // classes, ActivityEditUserProfileBinding here and FragmentEditUserProfileBinding there.
        case R.layout.activity_edit_user_profile:
          return ActivityEditUserProfileBinding.bind(view, bindingComponent);
        case R.layout.activity_main:
          return ActivityMainBinding.bind(view, bindingComponent);
        case R.layout.activity_onboarding:
          return ActivityOnboardingBinding.bind(view, bindingComponent);
        case R.layout.activity_past_plans:
          return ActivityPastPlansBinding.bind(view, bindingComponent);
        case R.layout.container_header:
          return ContainerHeaderBinding.bind(view, bindingComponent);
        case R.layout.drawer_header_view:
          return DrawerHeaderViewBinding.bind(view, bindingComponent);
        case R.layout.fragment_about_connect:
          return FragmentAboutConnectBinding.bind(view, bindingComponent);
        // The longest layout name in the list; its binding class name is the same words in camel
        // case, as for every other case here.
        case R.layout.fragment_alert_dialog_with_one_button_and_custom_view:
          return FragmentAlertDialogWithOneButtonAndCustomViewBinding.bind(view, bindingComponent);
        case R.layout.fragment_calendar_dialog:
          return FragmentCalendarDialogBinding.bind(view, bindingComponent);
        case R.layout.fragment_calendar_settings:
          return FragmentCalendarSettingsBinding.bind(view, bindingComponent);
        case R.layout.fragment_calendar_settings_for_synced_user:
          return FragmentCalendarSettingsForSyncedUserBinding.bind(view, bindingComponent);
        // fragment_calendar_syncing_options and layout_calendar_syncing_options below are separate
        // ids with separate binding classes. The id, never the view, decides which bind method
        // runs, so the id passed must be the one the view was inflated from.
        case R.layout.fragment_calendar_syncing_options:
          return FragmentCalendarSyncingOptionsBinding.bind(view, bindingComponent);
        case R.layout.fragment_capture_new:
          return FragmentCaptureNewBinding.bind(view, bindingComponent);
        case R.layout.fragment_change_or_delete_location:
          return FragmentChangeOrDeleteLocationBinding.bind(view, bindingComponent);
        case R.layout.fragment_chat:
          return FragmentChatBinding.bind(view, bindingComponent);
        case R.layout.fragment_contacts_list:
          return FragmentContactsListBinding.bind(view, bindingComponent);
        case R.layout.fragment_dialog_edit_event_title:
          return FragmentDialogEditEventTitleBinding.bind(view, bindingComponent);
        case R.layout.fragment_dialog_event_actions:
          return FragmentDialogEventActionsBinding.bind(view, bindingComponent);
        case R.layout.fragment_dialog_invite_method:
          return FragmentDialogInviteMethodBinding.bind(view, bindingComponent);
        case R.layout.fragment_dialog_notification_out_status:
          return FragmentDialogNotificationOutStatusBinding.bind(view, bindingComponent);
        case R.layout.fragment_dialog_person_actions:
          return FragmentDialogPersonActionsBinding.bind(view, bindingComponent);
        case R.layout.fragment_dialog_profile_overflow_actions:
          return FragmentDialogProfileOverflowActionsBinding.bind(view, bindingComponent);
        case R.layout.fragment_dialog_rsvp_actions:
          return FragmentDialogRsvpActionsBinding.bind(view, bindingComponent);
        case R.layout.fragment_dialog_rsvp_in_confirmation:
          return FragmentDialogRsvpInConfirmationBinding.bind(view, bindingComponent);
        // This dialog layout belongs to the select_when group by name but has its own id. Passing
        // fragment_select_when_sometime_between instead picks
        // FragmentSelectWhenSometimeBetweenBinding, not this class.
        case R.layout.fragment_dialog_select_when_sometime_between_actions:
          return FragmentDialogSelectWhenSometimeBetweenActionsBinding.bind(view, bindingComponent);
        case R.layout.fragment_dialog_sms_invites:
          return FragmentDialogSmsInvitesBinding.bind(view, bindingComponent);
        case R.layout.fragment_display_image:
          return FragmentDisplayImageBinding.bind(view, bindingComponent);
        case R.layout.fragment_edit_idea:
          return FragmentEditIdeaBinding.bind(view, bindingComponent);
        case R.layout.fragment_edit_user_profile:
          return FragmentEditUserProfileBinding.bind(view, bindingComponent);
        case R.layout.fragment_edit_where:
          return FragmentEditWhereBinding.bind(view, bindingComponent);
        case R.layout.fragment_event_details:
          return FragmentEventDetailsBinding.bind(view, bindingComponent);
        case R.layout.fragment_event_people_list:
          return FragmentEventPeopleListBinding.bind(view, bindingComponent);
        case R.layout.fragment_events_happening_list:
          return FragmentEventsHappeningListBinding.bind(view, bindingComponent);
        case R.layout.fragment_events_past_list:
          return FragmentEventsPastListBinding.bind(view, bindingComponent);
        case R.layout.fragment_events_possible_list:
          return FragmentEventsPossibleListBinding.bind(view, bindingComponent);
        case R.layout.fragment_inbox_list:
          return FragmentInboxListBinding.bind(view, bindingComponent);
        // fragment_landing_page and fragment_landing_page_gate_open are two distinct ids. One
        // shares its name as a prefix of the other, but a switch compares whole int values, so
        // neither can match the other's case.
        case R.layout.fragment_landing_page:
          return FragmentLandingPageBinding.bind(view, bindingComponent);
        case R.layout.fragment_landing_page_gate_open:
          return FragmentLandingPageGateOpenBinding.bind(view, bindingComponent);
        case R.layout.fragment_link_my_calendar:
          return FragmentLinkMyCalendarBinding.bind(view, bindingComponent);
        case R.layout.fragment_notification_settings:
          return FragmentNotificationSettingsBinding.bind(view, bindingComponent);
        case R.layout.fragment_photo_search:
          return FragmentPhotoSearchBinding.bind(view, bindingComponent);
        case R.layout.fragment_pitch_message:
          return FragmentPitchMessageBinding.bind(view, bindingComponent);
        case R.layout.fragment_select_image_source:
          return FragmentSelectImageSourceBinding.bind(view, bindingComponent);
        case R.layout.fragment_select_photo_source:
          return FragmentSelectPhotoSourceBinding.bind(view, bindingComponent);
        case R.layout.fragment_select_specific_time_dialog:
          return FragmentSelectSpecificTimeDialogBinding.bind(view, bindingComponent);
        // Four layouts begin with fragment_select_when: this one, pick_a_time, sometime_after and
        // sometime_before, plus sometime_between two cases later. Each has its own case, so adding
        // another variant needs its own case too.
        case R.layout.fragment_select_when:
          return FragmentSelectWhenBinding.bind(view, bindingComponent);
        case R.layout.fragment_select_when_pick_a_time:
          return FragmentSelectWhenPickATimeBinding.bind(view, bindingComponent);
        case R.layout.fragment_select_when_sometime_after:
          return FragmentSelectWhenSometimeAfterBinding.bind(view, bindingComponent);
        case R.layout.fragment_select_when_sometime_before:
          return FragmentSelectWhenSometimeBeforeBinding.bind(view, bindingComponent);
        case R.layout.fragment_select_when_sometime_between:
          return FragmentSelectWhenSometimeBetweenBinding.bind(view, bindingComponent);
        // The where group also has separate ids here: fragment_select_where, from_ideas,
        // from_nearby and map, each going to its own binding class.
        case R.layout.fragment_select_where:
          return FragmentSelectWhereBinding.bind(view, bindingComponent);
        case R.layout.fragment_select_where_from_ideas:
          return FragmentSelectWhereFromIdeasBinding.bind(view, bindingComponent);
        case R.layout.fragment_select_where_from_nearby:
          return FragmentSelectWhereFromNearbyBinding.bind(view, bindingComponent);
        case R.layout.fragment_select_where_map:
          return FragmentSelectWhereMapBinding.bind(view, bindingComponent);
        case R.layout.fragment_settings_list:
          return FragmentSettingsListBinding.bind(view, bindingComponent);
        case R.layout.fragment_stream_item:
          return FragmentStreamItemBinding.bind(view, bindingComponent);
        case R.layout.fragment_stream_list:
          return FragmentStreamListBinding.bind(view, bindingComponent);
        case R.layout.fragment_third_party_user_profile:
          return FragmentThirdPartyUserProfileBinding.bind(view, bindingComponent);
        case R.layout.fragment_user_profile:
          return FragmentUserProfileBinding.bind(view, bindingComponent);
        case R.layout.fragment_user_registration:
          return FragmentUserRegistrationBinding.bind(view, bindingComponent);
        case R.layout.fragment_waitlist:
          return FragmentWaitlistBinding.bind(view, bindingComponent);
        // From here down the layouts are headers, banners, rows and small views rather than
        // activity or fragment screens. They are bound through exactly the same path.
        case R.layout.header_simple:
          return HeaderSimpleBinding.bind(view, bindingComponent);
        case R.layout.layout_calendar_syncing_options:
          return LayoutCalendarSyncingOptionsBinding.bind(view, bindingComponent);
        case R.layout.layout_progress_connect:
          return LayoutProgressConnectBinding.bind(view, bindingComponent);
        case R.layout.loading_state_layout:
          return LoadingStateLayoutBinding.bind(view, bindingComponent);
        case R.layout.offline_banner:
          return OfflineBannerBinding.bind(view, bindingComponent);
        case R.layout.onboarding_slide:
          return OnboardingSlideBinding.bind(view, bindingComponent);
        case R.layout.page_when_block:
          return PageWhenBlockBinding.bind(view, bindingComponent);
        // person, row_person and view_person are three separate ids with three binding classes, so
        // a view inflated from one of them must be paired with that same id.
        case R.layout.person:
          return PersonBinding.bind(view, bindingComponent);
        case R.layout.progress_bar_default:
          return ProgressBarDefaultBinding.bind(view, bindingComponent);
        case R.layout.row_calendar:
          return RowCalendarBinding.bind(view, bindingComponent);
        case R.layout.row_chat:
          return RowChatBinding.bind(view, bindingComponent);
        case R.layout.row_contact:
          return RowContactBinding.bind(view, bindingComponent);
        case R.layout.row_event:
          return RowEventBinding.bind(view, bindingComponent);
        case R.layout.row_idea:
          return RowIdeaBinding.bind(view, bindingComponent);
        case R.layout.row_inbox:
          return RowInboxBinding.bind(view, bindingComponent);
        case R.layout.row_person:
          return RowPersonBinding.bind(view, bindingComponent);
        case R.layout.row_person_capture_screen:
          return RowPersonCaptureScreenBinding.bind(view, bindingComponent);
        case R.layout.row_photo_unsplash:
          return RowPhotoUnsplashBinding.bind(view, bindingComponent);
        case R.layout.row_place_from_ideas:
          return RowPlaceFromIdeasBinding.bind(view, bindingComponent);
        case R.layout.row_place_nearby:
          return RowPlaceNearbyBinding.bind(view, bindingComponent);
        case R.layout.row_stream_item:
          return RowStreamItemBinding.bind(view, bindingComponent);
        case R.layout.search_people:
          return SearchPeopleBinding.bind(view, bindingComponent);
        // toolbar and toolbar_no_scrolling are separate ids; the toolbar case cannot catch the
        // other layout.
        case R.layout.toolbar:
          return ToolbarBinding.bind(view, bindingComponent);
        case R.layout.toolbar_no_scrolling:
          return ToolbarNoScrollingBinding.bind(view, bindingComponent);
        case R.layout.view_person:
          return ViewPersonBinding.bind(view, bindingComponent);
    }
    // Reached only when layoutId matches none of the 86 cases, for example 0, which getLayoutId
    // returns for a null or unlisted tag. The caller gets null rather than an exception, so it
    // must check the result before using it.
    return null;
  }

  /**
   * Overload for a binding spread over several root views. It ignores all three arguments and
   * returns null for every layout id, including ids the single-view method handles. Passing
   * R.layout.activity_main here gives null, not an ActivityMainBinding.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }

  /**
   * Turns a view tag into a layout id. Only the exact strings listed below are recognised, each
   * being "layout/", then a layout name, then "_0". The tag "layout/toolbar_0" yields
   * R.layout.toolbar, while "layout/toolbar", "layout/toolbar_1" and "Layout/toolbar_0" each yield
   * 0, because equals compares the whole string and is case-sensitive. Zero works as the no-match
   * result because Android never gives a resource the id 0.
   */
  int getLayoutId(String tag) {
    // A null tag must return here, before tag.hashCode() is called, because calling a method on
    // null throws NullPointerException.
    if (tag == null) {
      return 0;
    }
    // Switch on the tag's hash first, then confirm with equals to rule out collisions.
    final int code = tag.hashCode();
    // String.hashCode is fixed by the Java specification: s[0]*31^(n-1) + ... + s[n-1], computed
    // in wrapping int arithmetic. A case can therefore match only when its label equals that value
    // for the tag. If a label were wrong, its equals test would never run and the tag would yield
    // 0. Java rejects duplicate case labels, so two tags with the same hash would both have to be
    // tested inside one case. The labels run in ascending order, which has no effect on matching.
    switch(code) {
      // Sets the pattern every case below follows. The tag is compared with the full expected
      // string. On a mismatch, break leaves the switch and the method reaches the final return 0.
      // So any other string that happens to share this hash still gets 0, never this layout.
      case -2140309290: {
        if(tag.equals("layout/row_person_capture_screen_0")) {
          return R.layout.row_person_capture_screen;
        }
        break;
      }
      case -2059564495: {
        if(tag.equals("layout/loading_state_layout_0")) {
          return R.layout.loading_state_layout;
        }
        break;
      }
      case -2029441648: {
        if(tag.equals("layout/fragment_user_profile_0")) {
          return R.layout.fragment_user_profile;
        }
        break;
      }
      case -1866757669: {
        if(tag.equals("layout/fragment_select_when_sometime_after_0")) {
          return R.layout.fragment_select_when_sometime_after;
        }
        break;
      }
      case -1854967529: {
        if(tag.equals("layout/activity_onboarding_0")) {
          return R.layout.activity_onboarding;
        }
        break;
      }
      case -1823544199: {
        if(tag.equals("layout/fragment_stream_item_0")) {
          return R.layout.fragment_stream_item;
        }
        break;
      }
      // The longest tag in the list. Its length does not affect the lookup, because it is hashed
      // once on entry and then compared only in this case.
      case -1821227465: {
        if(tag.equals("layout/fragment_alert_dialog_with_one_button_and_custom_view_0")) {
          return R.layout.fragment_alert_dialog_with_one_button_and_custom_view;
        }
        break;
      }
      case -1767434064: {
        if(tag.equals("layout/fragment_calendar_dialog_0")) {
          return R.layout.fragment_calendar_dialog;
        }
        break;
      }
      case -1747391676: {
        if(tag.equals("layout/fragment_stream_list_0")) {
          return R.layout.fragment_stream_list;
        }
        break;
      }
      // "layout/fragment_select_when_sometime_between_0" and the dialog tag
      // "layout/fragment_dialog_select_when_sometime_between_actions_0" further down have
      // different hashes and different cases, so each maps only to its own id.
      case -1704494713: {
        if(tag.equals("layout/fragment_select_when_sometime_between_0")) {
          return R.layout.fragment_select_when_sometime_between;
        }
        break;
      }
      case -1660866308: {
        if(tag.equals("layout/fragment_dialog_event_actions_0")) {
          return R.layout.fragment_dialog_event_actions;
        }
        break;
      }
      // This tag is a prefix of "layout/fragment_landing_page_gate_open_0", two cases down. No
      // prefix or startsWith test is made anywhere, so only the exact string returns
      // R.layout.fragment_landing_page.
      case -1616508014: {
        if(tag.equals("layout/fragment_landing_page_0")) {
          return R.layout.fragment_landing_page;
        }
        break;
      }
      // Paired with "layout/activity_edit_user_profile_0" further down; the two tags differ, so
      // the fragment and activity layouts each get their own id.
      case -1614559535: {
        if(tag.equals("layout/fragment_edit_user_profile_0")) {
          return R.layout.fragment_edit_user_profile;
        }
        break;
      }
      // The shortest layout name. It sits inside the longer tags "layout/row_person_0",
      // "layout/view_person_0" and "layout/row_person_capture_screen_0", but equals on the full
      // string keeps all four apart.
      case -1604945141: {
        if(tag.equals("layout/person_0")) {
          return R.layout.person;
        }
        break;
      }
      case -1571171870: {
        if(tag.equals("layout/fragment_select_when_sometime_before_0")) {
          return R.layout.fragment_select_when_sometime_before;
        }
        break;
      }
      case -1555741103: {
        if(tag.equals("layout/fragment_landing_page_gate_open_0")) {
          return R.layout.fragment_landing_page_gate_open;
        }
        break;
      }
      case -1541432976: {
        if(tag.equals("layout/header_simple_0")) {
          return R.layout.header_simple;
        }
        break;
      }
      case -1527043585: {
        if(tag.equals("layout/drawer_header_view_0")) {
          return R.layout.drawer_header_view;
        }
        break;
      }
      case -1423884855: {
        if(tag.equals("layout/fragment_select_where_from_ideas_0")) {
          return R.layout.fragment_select_where_from_ideas;
        }
        break;
      }
      case -1360494608: {
        if(tag.equals("layout/fragment_event_people_list_0")) {
          return R.layout.fragment_event_people_list;
        }
        break;
      }
      case -1265947405: {
        if(tag.equals("layout/fragment_chat_0")) {
          return R.layout.fragment_chat;
        }
        break;
      }
      case -1254366095: {
        if(tag.equals("layout/fragment_dialog_person_actions_0")) {
          return R.layout.fragment_dialog_person_actions;
        }
        break;
      }
      case -1243814540: {
        if(tag.equals("layout/fragment_user_registration_0")) {
          return R.layout.fragment_user_registration;
        }
        break;
      }
      // Only the exact base tag matches here. Tags for the pick_a_time and sometime variants have
      // their own cases, so a tag with any extra text after fragment_select_when is not caught by
      // this case.
      case -1183455772: {
        if(tag.equals("layout/fragment_select_when_0")) {
          return R.layout.fragment_select_when;
        }
        break;
      }
      case -1163425985: {
        if(tag.equals("layout/fragment_about_connect_0")) {
          return R.layout.fragment_about_connect;
        }
        break;
      }
      case -1022613503: {
        if(tag.equals("layout/container_header_0")) {
          return R.layout.container_header;
        }
        break;
      }
      // Compare "layout/layout_calendar_syncing_options_0" further down: both end in
      // calendar_syncing_options_0 but begin differently, so they hash to different labels and
      // return different ids.
      case -903481312: {
        if(tag.equals("layout/fragment_calendar_syncing_options_0")) {
          return R.layout.fragment_calendar_syncing_options;
        }
        break;
      }
      case -745165647: {
        if(tag.equals("layout/toolbar_no_scrolling_0")) {
          return R.layout.toolbar_no_scrolling;
        }
        break;
      }
      case -727964639: {
        if(tag.equals("layout/fragment_events_possible_list_0")) {
          return R.layout.fragment_events_possible_list;
        }
        break;
      }
      case -653063932: {
        if(tag.equals("layout/page_when_block_0")) {
          return R.layout.page_when_block;
        }
        break;
      }
      case -611190005: {
        if(tag.equals("layout/fragment_calendar_settings_0")) {
          return R.layout.fragment_calendar_settings;
        }
        break;
      }
      case -596851970: {
        if(tag.equals("layout/offline_banner_0")) {
          return R.layout.offline_banner;
        }
        break;
      }
      case -553496122: {
        if(tag.equals("layout/layout_calendar_syncing_options_0")) {
          return R.layout.layout_calendar_syncing_options;
        }
        break;
      }
      case -536054269: {
        if(tag.equals("layout/onboarding_slide_0")) {
          return R.layout.onboarding_slide;
        }
        break;
      }
      case -465910028: {
        if(tag.equals("layout/fragment_dialog_profile_overflow_actions_0")) {
          return R.layout.fragment_dialog_profile_overflow_actions;
        }
        break;
      }
      case -312824476: {
        if(tag.equals("layout/fragment_event_details_0")) {
          return R.layout.fragment_event_details;
        }
        break;
      }
      case -303035512: {
        if(tag.equals("layout/fragment_dialog_select_when_sometime_between_actions_0")) {
          return R.layout.fragment_dialog_select_when_sometime_between_actions;
        }
        break;
      }
      case -282954771: {
        if(tag.equals("layout/row_inbox_0")) {
          return R.layout.row_inbox;
        }
        break;
      }
      case -278433484: {
        if(tag.equals("layout/fragment_select_where_from_nearby_0")) {
          return R.layout.fragment_select_where_from_nearby;
        }
        break;
      }
      case -216448484: {
        if(tag.equals("layout/fragment_dialog_edit_event_title_0")) {
          return R.layout.fragment_dialog_edit_event_title;
        }
        break;
      }
      case -206584477: {
        if(tag.equals("layout/fragment_change_or_delete_location_0")) {
          return R.layout.fragment_change_or_delete_location;
        }
        break;
      }
      case -77457799: {
        if(tag.equals("layout/activity_past_plans_0")) {
          return R.layout.activity_past_plans;
        }
        break;
      }
      case -49737454: {
        if(tag.equals("layout/fragment_inbox_list_0")) {
          return R.layout.fragment_inbox_list;
        }
        break;
      }
      // Negative and positive labels both occur because hashCode wraps around on int overflow.
      // Where a label falls in the range says nothing about the layout it stands for.
      case -5280987: {
        if(tag.equals("layout/fragment_display_image_0")) {
          return R.layout.fragment_display_image;
        }
        break;
      }
      // First positive label. Labels from here on are above zero but are checked in exactly the
      // same way.
      case 28234758: {
        if(tag.equals("layout/fragment_calendar_settings_for_synced_user_0")) {
          return R.layout.fragment_calendar_settings_for_synced_user;
        }
        break;
      }
      case 38296153: {
        if(tag.equals("layout/row_stream_item_0")) {
          return R.layout.row_stream_item;
        }
        break;
      }
      case 104434809: {
        if(tag.equals("layout/row_calendar_0")) {
          return R.layout.row_calendar;
        }
        break;
      }
      case 137530350: {
        if(tag.equals("layout/fragment_capture_new_0")) {
          return R.layout.fragment_capture_new;
        }
        break;
      }
      case 197016912: {
        if(tag.equals("layout/row_person_0")) {
          return R.layout.row_person;
        }
        break;
      }
      case 240964833: {
        if(tag.equals("layout/fragment_third_party_user_profile_0")) {
          return R.layout.fragment_third_party_user_profile;
        }
        break;
      }
      case 263056560: {
        if(tag.equals("layout/fragment_photo_search_0")) {
          return R.layout.fragment_photo_search;
        }
        break;
      }
      case 268564881: {
        if(tag.equals("layout/fragment_contacts_list_0")) {
          return R.layout.fragment_contacts_list;
        }
        break;
      }
      case 284472257: {
        if(tag.equals("layout/fragment_settings_list_0")) {
          return R.layout.fragment_settings_list;
        }
        break;
      }
      case 333653088: {
        if(tag.equals("layout/fragment_events_past_list_0")) {
          return R.layout.fragment_events_past_list;
        }
        break;
      }
      case 378498841: {
        if(tag.equals("layout/layout_progress_connect_0")) {
          return R.layout.layout_progress_connect;
        }
        break;
      }
      case 423753077: {
        if(tag.equals("layout/activity_main_0")) {
          return R.layout.activity_main;
        }
        break;
      }
      case 441326318: {
        if(tag.equals("layout/fragment_select_when_pick_a_time_0")) {
          return R.layout.fragment_select_when_pick_a_time;
        }
        break;
      }
      case 463312655: {
        if(tag.equals("layout/fragment_pitch_message_0")) {
          return R.layout.fragment_pitch_message;
        }
        break;
      }
      // "layout/toolbar_0" is matched only exactly. The tag of toolbar_no_scrolling, which starts
      // with the same word, is checked in its own case near the top of the switch.
      case 519370695: {
        if(tag.equals("layout/toolbar_0")) {
          return R.layout.toolbar;
        }
        break;
      }
      case 540194857: {
        if(tag.equals("layout/fragment_dialog_rsvp_in_confirmation_0")) {
          return R.layout.fragment_dialog_rsvp_in_confirmation;
        }
        break;
      }
      case 547255338: {
        if(tag.equals("layout/fragment_events_happening_list_0")) {
          return R.layout.fragment_events_happening_list;
        }
        break;
      }
      case 548241799: {
        if(tag.equals("layout/row_contact_0")) {
          return R.layout.row_contact;
        }
        break;
      }
      case 574959528: {
        if(tag.equals("layout/row_photo_unsplash_0")) {
          return R.layout.row_photo_unsplash;
        }
        break;
      }
      case 605555321: {
        if(tag.equals("layout/progress_bar_default_0")) {
          return R.layout.progress_bar_default;
        }
        break;
      }
      case 644088336: {
        if(tag.equals("layout/activity_edit_user_profile_0")) {
          return R.layout.activity_edit_user_profile;
        }
        break;
      }
      case 693767937: {
        if(tag.equals("layout/row_event_0")) {
          return R.layout.row_event;
        }
        break;
      }
      case 792873815: {
        if(tag.equals("layout/fragment_select_specific_time_dialog_0")) {
          return R.layout.fragment_select_specific_time_dialog;
        }
        break;
      }
      case 801743442: {
        if(tag.equals("layout/search_people_0")) {
          return R.layout.search_people;
        }
        break;
      }
      case 813319145: {
        if(tag.equals("layout/fragment_select_image_source_0")) {
          return R.layout.fragment_select_image_source;
        }
        break;
      }
      case 962382231: {
        if(tag.equals("layout/fragment_dialog_rsvp_actions_0")) {
          return R.layout.fragment_dialog_rsvp_actions;
        }
        break;
      }
      case 992882930: {
        if(tag.equals("layout/fragment_select_photo_source_0")) {
          return R.layout.fragment_select_photo_source;
        }
        break;
      }
      case 1050458043: {
        if(tag.equals("layout/fragment_dialog_invite_method_0")) {
          return R.layout.fragment_dialog_invite_method;
        }
        break;
      }
      case 1357181294: {
        if(tag.equals("layout/fragment_waitlist_0")) {
          return R.layout.fragment_waitlist;
        }
        break;
      }
      case 1401861128: {
        if(tag.equals("layout/fragment_dialog_sms_invites_0")) {
          return R.layout.fragment_dialog_sms_invites;
        }
        break;
      }
      // One of the person tags. Reaching this case requires both the hash and the full string of
      // "layout/view_person_0" to match, so the other person layouts cannot land here.
      case 1403941883: {
        if(tag.equals("layout/view_person_0")) {
          return R.layout.view_person;
        }
        break;
      }
      case 1489169074: {
        if(tag.equals("layout/row_place_nearby_0")) {
          return R.layout.row_place_nearby;
        }
        break;
      }
      case 1633804474: {
        if(tag.equals("layout/row_place_from_ideas_0")) {
          return R.layout.row_place_from_ideas;
        }
        break;
      }
      case 1707986652: {
        if(tag.equals("layout/fragment_select_where_map_0")) {
          return R.layout.fragment_select_where_map;
        }
        break;
      }
      case 1753193235: {
        if(tag.equals("layout/row_chat_0")) {
          return R.layout.row_chat;
        }
        break;
      }
      case 1782022669: {
        if(tag.equals("layout/fragment_edit_where_0")) {
          return R.layout.fragment_edit_where;
        }
        break;
      }
      case 1782994683: {
        if(tag.equals("layout/fragment_dialog_notification_out_status_0")) {
          return R.layout.fragment_dialog_notification_out_status;
        }
        break;
      }
      case 1921374962: {
        if(tag.equals("layout/row_idea_0")) {
          return R.layout.row_idea;
        }
        break;
      }
      case 1967703167: {
        if(tag.equals("layout/fragment_select_where_0")) {
          return R.layout.fragment_select_where;
        }
        break;
      }
      case 2023814206: {
        if(tag.equals("layout/fragment_notification_settings_0")) {
          return R.layout.fragment_notification_settings;
        }
        break;
      }
      case 2141187399: {
        if(tag.equals("layout/fragment_link_my_calendar_0")) {
          return R.layout.fragment_link_my_calendar;
        }
        break;
      }
      // Highest label, just below Integer.MAX_VALUE (2147483647). A tag whose hash is above every
      // label, or one that falls between labels, matches no case and goes to the final return.
      case 2146817811: {
        if(tag.equals("layout/fragment_edit_idea_0")) {
          return R.layout.fragment_edit_idea;
        }
        break;
      }
    }
    // Reached when no case label equals the hash, or when a matching case's equals failed and
    // broke out. The result is the same 0 as for a null tag, so callers cannot tell the two apart,
    // and passing this 0 to getDataBinder yields null.
    return 0;
  }
}
