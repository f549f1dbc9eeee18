/*
 * Holds 496 named int constants and nothing else. Each field is a blank static final that the
 * static block at the end assigns exactly once, and the JVM runs that block when the class is
 * first initialized, for example on the first read of any field. No field has an initializer where
 * it is declared, so none is a constant variable. Other code therefore reads each value from this
 * class at run time instead of having it copied in, and none of these fields can serve as a case
 * label in a switch statement.
 */
package com.torraro.retail;

/**
 * Declared final, so it cannot be extended. With no constructor written, Java supplies a public
 * no-argument one, and an instance made with it carries no data because every member is static.
 */
public final class R$id {
  /**
   * Names are declared in code-point order: uppercase letters before the underscore, and the
   * underscore before lowercase letters. That is why etEmail precedes et_1, and viewPager precedes
   * view_chart and viewpager. The static block follows the same order, so a new field placed by
   * that rule keeps the two lists aligned. The compiler still demands exactly one assignment per
   * field whatever the order.
   */
  public static final int arrow_group;
  
  public static final int barcode_scanner;
  
  public static final int blue_remaining;
  
  public static final int bottom_sheet;
  
  public static final int btn_add_survey;
  
  public static final int btn_approve;
  
  public static final int btn_audio_record_retake;
  
  public static final int btn_back;
  
  public static final int btn_cancel;
  
  public static final int btn_clear;
  
  public static final int btn_close;
  
  /**
   * Several names differ only by prefix or case and still hold different values: btn_confirm is
   * 2131361952, rlConfirm 2131362976 and tv_confirm 2131363343. All are plain ints, so passing one
   * where another was meant compiles without complaint and silently refers to a different value.
   */
  public static final int btn_confirm;
  
  public static final int btn_continue;
  
  public static final int btn_continue_scan;
  
  public static final int btn_create_new_store;
  
  public static final int btn_detail;
  
  public static final int btn_go_next;
  
  public static final int btn_go_previous;
  
  public static final int btn_login_with_facebook;
  
  public static final int btn_next;
  
  public static final int btn_reject;
  
  public static final int btn_sign_up_by_email;
  
  public static final int btn_store_not_found;
  
  public static final int btn_submit;
  
  public static final int card_view;
  
  /**
   * The digits in this name and in cb_age_util_25 are part of the identifiers. Nothing in this
   * class ties them to a numeric value.
   */
  public static final int cb_age_more_than_25;
  
  public static final int cb_age_util_25;
  
  public static final int cb_gender_female;
  
  public static final int cb_gender_male;
  
  public static final int cb_item_bank;
  
  public static final int cb_item_blue;
  
  public static final int cb_item_no_account_cash;
  
  public static final int cb_manually;
  
  public static final int checkBox;
  
  public static final int const_border;
  
  public static final int const_header;
  
  public static final int constraint_root_view;
  
  public static final int cp_indicator;
  
  public static final int ctv_yes_no;
  
  /**
   * description holds 2131362098 and is a separate value from fl_description 2131362306,
   * tv_description 2131363366 and tv_description_detail 2131363367. Choosing the wrong one yields
   * another valid int rather than a compile error.
   */
  public static final int description;
  
  public static final int divide;
  
  public static final int earn_point;
  
  public static final int edit_comment;
  
  public static final int edit_content;
  
  public static final int edit_delivery_date;
  
  public static final int edit_otp;
  
  public static final int edit_search;
  
  public static final int edit_title;
  
  /**
   * edittext (2131362182), edt_free_text (2131362183) and et_free_text (2131362218) have similar
   * names but three distinct values. edt_free_text and et_free_text are 35 apart, so they cannot
   * be told apart by a type check, only by their values.
   */
  public static final int edittext;
  
  public static final int edt_free_text;
  
  /**
   * etEmail is 2131362195 while et_email, declared further down, is 2131362217. The camelCase name
   * sorts ahead of the et_ names because 'E' has a lower code point than '_'.
   */
  public static final int etEmail;
  
  /**
   * et_1 through et_4 are assigned the consecutive values 2131362204 to 2131362207. For example,
   * et_1 + 2 equals et_3 = 2131362206. Any offset arithmetic of that kind holds only while those
   * four assignments stay adjacent.
   */
  public static final int et_1;
  
  public static final int et_2;
  
  public static final int et_3;
  
  public static final int et_4;
  
  public static final int et_answered;
  
  public static final int et_comment;
  
  public static final int et_email;
  
  public static final int et_free_text;
  
  public static final int et_input_coupon;
  
  public static final int et_input_point;
  
  public static final int et_long_text;
  
  public static final int et_name;
  
  public static final int et_num_of_pin_code;
  
  public static final int et_number;
  
  public static final int et_order_id;
  
  public static final int et_phone_number;
  
  public static final int et_price;
  
  public static final int et_question;
  
  public static final int et_reason;
  
  public static final int et_selection;
  
  public static final int et_short_text;
  
  public static final int et_video_link;
  
  /**
   * flClose (2131362282), fl_close (2131362301), iv_close (2131362508) and btn_close (2131361951)
   * are four different values, even though their names differ only in prefix or case.
   */
  public static final int flClose;
  
  public static final int fl_action;
  
  public static final int fl_add_children;
  
  public static final int fl_add_video_link;
  
  public static final int fl_approve;
  
  public static final int fl_audio_container;
  
  public static final int fl_back;
  
  public static final int fl_banner_photo;
  
  public static final int fl_blue_info;
  
  public static final int fl_cancel;
  
  public static final int fl_cancel_background;
  
  public static final int fl_click;
  
  public static final int fl_click_map_container;
  
  public static final int fl_close;
  
  public static final int fl_content_portrait;
  
  public static final int fl_copy;
  
  public static final int fl_delete;
  
  public static final int fl_description;
  
  public static final int fl_description_container;
  
  public static final int fl_district;
  
  public static final int fl_earned_blue;
  
  public static final int fl_edit;
  
  public static final int fl_free_text_container;
  
  public static final int fl_gallery;
  
  /**
   * The image single-choice and multiple-choice container fields are adjacent (2131362315 and
   * 2131362316). The four fl_matrix_ fields after them take 2131362319 through 2131362322 with no
   * gap.
   */
  public static final int fl_image_multiple_choice_container;
  
  public static final int fl_image_single_choice_container;
  
  public static final int fl_map_view;
  
  public static final int fl_matrix_multiple_choice_container;
  
  public static final int fl_matrix_multiple_image_choice_container;
  
  public static final int fl_matrix_single_choice_container;
  
  public static final int fl_matrix_single_image_choice_container;
  
  public static final int fl_multiple_choice_container;
  
  public static final int fl_number_input_container;
  
  /**
   * fl_photo is 2131362331 and iv_photo is 2131362549. Fields that share a suffix are not
   * otherwise related by value.
   */
  public static final int fl_photo;
  
  public static final int fl_po_multiple_price_container;
  
  public static final int fl_po_sell_through_container;
  
  public static final int fl_point;
  
  public static final int fl_point_exchange;
  
  public static final int fl_question_background;
  
  public static final int fl_ranking_container;
  
  public static final int fl_rating_star_container;
  
  public static final int fl_sale_out_container;
  
  public static final int fl_send;
  
  public static final int fl_share;
  
  public static final int fl_signature;
  
  public static final int fl_single_choice_container;
  
  public static final int fl_sort;
  
  public static final int fl_spinner;
  
  public static final int fl_spinner_click;
  
  public static final int fl_spinner_group_click;
  
  public static final int fl_store_activation_container;
  
  public static final int fl_take_a_photo;
  
  public static final int fl_video_link;
  
  public static final int fl_ward;
  
  public static final int fl_yes_no_list_product_container;
  
  public static final int fl_yes_no_tab_container;
  
  public static final int group_banner_swipe;
  
  public static final int group_indicator;
  
  public static final int group_iv_edit_email;
  
  public static final int group_iv_edit_name;
  
  public static final int group_point_exchange;
  
  public static final int group_point_exchange_grey;
  
  public static final int html_message;
  
  public static final int icon;
  
  public static final int im_input_code;
  
  public static final int im_start_barcode;
  
  public static final int imageView;
  
  /**
   * imgCategory (2131362436) sorts before img_blue_member_avatar because 'C' precedes '_'.
   * img_logo (2131362458), ivLogo (2131362487) and iv_logo (2131362538) are three separate values
   * for similar names.
   */
  public static final int imgCategory;
  
  public static final int img_blue_member_avatar;
  
  public static final int img_logo;
  
  public static final int img_qr_code;
  
  public static final int indicator;
  
  public static final int infographic_background;
  
  public static final int infographic_title;
  
  public static final int item_bank;
  
  public static final int item_blue;
  
  public static final int item_coupon;
  
  public static final int item_no_account_cash;
  
  public static final int ivLogo;
  
  public static final int iv_arrow;
  
  public static final int iv_avatar;
  
  public static final int iv_back_icon;
  
  public static final int iv_background;
  
  public static final int iv_brand;
  
  public static final int iv_check_in_icon;
  
  public static final int iv_check_out_icon;
  
  /**
   * iv_check_in_icon, iv_check_out_icon, iv_checkin and iv_checkin_icon take 2131362501 through
   * 2131362504 in that order. Names that differ by one underscore therefore sit next to each other
   * in value.
   */
  public static final int iv_checkin;
  
  public static final int iv_checkin_icon;
  
  public static final int iv_circle;
  
  public static final int iv_close;
  
  public static final int iv_comment;
  
  public static final int iv_customer_info;
  
  public static final int iv_delete_task;
  
  public static final int iv_dynamic_description;
  
  public static final int iv_edit;
  
  public static final int iv_edit_icon;
  
  public static final int iv_edit_task_icon;
  
  public static final int iv_exchage_all;
  
  public static final int iv_icon;
  
  public static final int iv_instruction;
  
  public static final int iv_landscape;
  
  public static final int iv_left_thumb;
  
  public static final int iv_level;
  
  /**
   * iv_like and iv_liked are adjacent at 2131362536 and 2131362537, as are iv_love and iv_loved at
   * 2131362539 and 2131362540. ll_like (2131362673) and tv_like (2131363425) are unrelated to them
   * by value.
   */
  public static final int iv_like;
  
  public static final int iv_liked;
  
  public static final int iv_logo;
  
  public static final int iv_love;
  
  public static final int iv_loved;
  
  public static final int iv_menu_icon;
  
  public static final int iv_message;
  
  public static final int iv_middle_thumb;
  
  public static final int iv_photo;
  
  public static final int iv_pic_survey;
  
  public static final int iv_portrait;
  
  public static final int iv_right_thumb;
  
  public static final int iv_scan_barcode;
  
  public static final int iv_scan_coupon;
  
  public static final int iv_select;
  
  public static final int iv_selfie;
  
  public static final int iv_sort;
  
  public static final int iv_summary;
  
  public static final int iv_view_more;
  
  public static final int iv_voucher;
  
  public static final int ll_answer;
  
  public static final int ll_audio;
  
  public static final int ll_audio_record_progress_timer;
  
  public static final int ll_author;
  
  public static final int ll_average;
  
  public static final int ll_background;
  
  public static final int ll_birthday;
  
  public static final int ll_change_password;
  
  public static final int ll_chart;
  
  public static final int ll_chart_view;
  
  public static final int ll_children;
  
  public static final int ll_click;
  
  public static final int ll_comment;
  
  public static final int ll_comment_question;
  
  public static final int ll_complete;
  
  public static final int ll_confirm_expand;
  
  public static final int ll_delivery_date;
  
  public static final int ll_description_images;
  
  public static final int ll_empty;
  
  public static final int ll_group;
  
  public static final int ll_header_info;
  
  public static final int ll_image_question;
  
  public static final int ll_input_point;
  
  public static final int ll_level_information;
  
  public static final int ll_like;
  
  public static final int ll_love;
  
  public static final int ll_multiple_choice;
  
  public static final int ll_notification_empty;
  
  public static final int ll_order;
  
  public static final int ll_order_comment_holder;
  
  public static final int ll_order_detail;
  
  public static final int ll_parent;
  
  public static final int ll_question_answer_first_3;
  
  public static final int ll_question_answer_the_rest;
  
  public static final int ll_reply;
  
  public static final int ll_report;
  
  public static final int ll_root;
  
  public static final int ll_route_setting;
  
  public static final int ll_sale_out_date;
  
  public static final int ll_share;
  
  public static final int ll_single_choice;
  
  public static final int ll_star_question;
  
  public static final int ll_title;
  
  /**
   * mapView (2131362745) differs from fl_map_view (2131362318) and fl_click_map_container
   * (2131362300). Mixing them up is not caught at compile time.
   */
  public static final int mapView;
  
  public static final int margin_top_view;
  
  public static final int member_point;
  
  public static final int menu_icon;
  
  public static final int nested_scroll_view;
  
  /**
   * parent is 2131362872, parentViewLandscape 2131362875 and ll_parent 2131362692. The camelCase
   * extension of a name is a different field with its own value.
   */
  public static final int parent;
  
  public static final int parentViewLandscape;
  
  public static final int pb_index_indicator;
  
  public static final int pg_order_status;
  
  public static final int point_exchange;
  
  public static final int point_exchange_all;
  
  public static final int point_exchange_grey;
  
  public static final int progress;
  
  /**
   * progress and progressBar are adjacent (2131362896, 2131362897). pb_index_indicator
   * (2131362882) and pg_order_status (2131362886) sit just below them.
   */
  public static final int progressBar;
  
  public static final int rb_checked;
  
  public static final int rb_select;
  
  public static final int rb_selection;
  
  /**
   * The bare name rc sorts ahead of every rc_ name and holds 2131362916, one below
   * rc_answer_grid_view at 2131362917.
   */
  public static final int rc;
  
  public static final int rc_answer_grid_view;
  
  public static final int rc_brands;
  
  public static final int rc_categories;
  
  public static final int rc_chart_description;
  
  public static final int rc_chart_view;
  
  public static final int rc_comment;
  
  public static final int rc_dynamic_message;
  
  public static final int rc_facebook_account;
  
  public static final int rc_filter_by_task;
  
  public static final int rc_images;
  
  public static final int rc_multiple_question;
  
  public static final int rc_option;
  
  public static final int rc_order_detail;
  
  public static final int rc_point_exchange_card;
  
  public static final int rc_profile;
  
  public static final int rc_reward_tasks;
  
  public static final int rc_self_survey_all;
  
  public static final int rc_self_survey_me;
  
  public static final int rc_summary_detail;
  
  public static final int rc_summary_task_header;
  
  public static final int rc_task_list;
  
  public static final int rc_task_summary;
  
  public static final int rc_task_summary_item;
  
  public static final int rc_user_blue;
  
  /**
   * The five rd_ fields take the consecutive values 2131362950 through 2131362954.
   */
  public static final int rd_no_exchange;
  
  public static final int rd_point_all;
  
  public static final int rd_point_exchange_all;
  
  public static final int rd_point_exchange_number;
  
  public static final int rd_point_input;
  
  public static final int recycler_attachment;
  
  public static final int recycler_children;
  
  public static final int rlCancel;
  
  public static final int rlConfirm;
  
  public static final int rlInviteByFacebook;
  
  public static final int rlInviteByMessage;
  
  public static final int rl_category;
  
  public static final int rl_filter;
  
  public static final int rl_other_info;
  
  public static final int rl_personal_info;
  
  public static final int rl_select_address;
  
  public static final int rl_sub_category;
  
  public static final int rl_toggle;
  
  public static final int rl_view_pager;
  
  /**
   * rv_ and rc_ names overlap: rc_comment is 2131362923 while rv_comment is 2131363052.
   * rc_order_detail is 2131362933, rv_order_detail 2131363065 and ll_order_detail 2131362688. The
   * prefix decides which value is read.
   */
  public static final int rv_address;
  
  public static final int rv_background;
  
  public static final int rv_comment;
  
  public static final int rv_coupons;
  
  public static final int rv_date;
  
  public static final int rv_indicator;
  
  public static final int rv_me;
  
  public static final int rv_noti_list;
  
  public static final int rv_order_detail;
  
  public static final int rv_product;
  
  public static final int rv_product_barcode;
  
  public static final int rv_product_receipt;
  
  public static final int rv_single_choice_product;
  
  public static final int rv_status;
  
  public static final int rv_store;
  
  public static final int sb_audio_record_progress;
  
  public static final int scan_barcode_recyclerview;
  
  public static final int search_view;
  
  public static final int signature_pad;
  
  public static final int sp_category;
  
  public static final int sp_sub_category;
  
  public static final int spinner;
  
  public static final int spinner_area;
  
  public static final int spinner_district;
  
  public static final int spinner_select_store;
  
  public static final int spinner_ward;
  
  public static final int star_view;
  
  /**
   * Holds 2131363164. Its neighbours in value are star_view (2131363152) and swipeContainer
   * (2131363170).
   */
  public static final int sv;
  
  public static final int swipeContainer;
  
  public static final int tab_layout;
  
  public static final int tabs;
  
  public static final int textView16;
  
  public static final int textView18;
  
  public static final int tg_audio_record_play;
  
  /**
   * toolbar, toolbarBrowser and toolbarDetail are consecutive, 2131363224 to 2131363226.
   */
  public static final int toolbar;
  
  public static final int toolbarBrowser;
  
  public static final int toolbarDetail;
  
  public static final int touch_view_landscape;
  
  public static final int touch_view_portrait;
  
  /**
   * tvAddress (2131363247) is not tv_address (2131363283). tv_address_value (2131363286),
   * tv_store_address (2131363549) and tv_user_store_address (2131363605) are further separate
   * values.
   */
  public static final int tvAddress;
  
  public static final int tvDes;
  
  public static final int tvFullName;
  
  public static final int tvNumOfQuestions;
  
  public static final int tvState;
  
  public static final int tvStoreName;
  
  public static final int tvTime;
  
  public static final int tv_address;
  
  public static final int tv_address_title;
  
  public static final int tv_address_value;
  
  public static final int tv_agent_comment;
  
  public static final int tv_amount_title;
  
  public static final int tv_answer_number;
  
  public static final int tv_answered_free_text;
  
  public static final int tv_apply;
  
  public static final int tv_area;
  
  public static final int tv_audio_duration;
  
  public static final int tv_audio_record_duration;
  
  public static final int tv_audio_record_progress_timer;
  
  public static final int tv_audio_record_timer;
  
  public static final int tv_authenticate_pin;
  
  public static final int tv_average;
  
  public static final int tv_background_photo_hint;
  
  public static final int tv_bad_survey;
  
  public static final int tv_bad_survey_title;
  
  public static final int tv_birthday;
  
  public static final int tv_blue_member_blue_value;
  
  public static final int tv_blue_member_card_id_value;
  
  public static final int tv_blue_member_value;
  
  public static final int tv_blue_point;
  
  public static final int tv_cancel;
  
  public static final int tv_cash_check_out;
  
  public static final int tv_category;
  
  public static final int tv_children_count;
  
  public static final int tv_code;
  
  public static final int tv_comment;
  
  public static final int tv_comment_title;
  
  public static final int tv_complete;
  
  public static final int tv_confirm;
  
  public static final int tv_confirm_continue_scanning;
  
  public static final int tv_content;
  
  public static final int tv_continuous_scan;
  
  public static final int tv_coupon_title;
  
  public static final int tv_date;
  
  public static final int tv_date_time;
  
  public static final int tv_delivery_on;
  
  public static final int tv_description;
  
  public static final int tv_description_detail;
  
  public static final int tv_dialog_msg;
  
  public static final int tv_dialog_title;
  
  public static final int tv_district;
  
  public static final int tv_dob;
  
  public static final int tv_earned_point;
  
  public static final int tv_earned_point_title;
  
  public static final int tv_edit;
  
  public static final int tv_email;
  
  public static final int tv_empty_data;
  
  public static final int tv_filter;
  
  public static final int tv_filter_by_task;
  
  public static final int tv_full_amount;
  
  public static final int tv_generate_qr_code;
  
  public static final int tv_gift_parent;
  
  public static final int tv_group;
  
  public static final int tv_group_name;
  
  public static final int tv_header_share_message;
  
  public static final int tv_history_create_day;
  
  public static final int tv_history_sub_price;
  
  public static final int tv_history_sub_product;
  
  public static final int tv_history_sub_qty;
  
  public static final int tv_image_name;
  
  public static final int tv_input_order;
  
  public static final int tv_input_pin_code;
  
  public static final int tv_level;
  
  public static final int tv_like;
  
  public static final int tv_lose;
  
  public static final int tv_love_number;
  
  public static final int tv_member_point;
  
  public static final int tv_message;
  
  public static final int tv_name;
  
  public static final int tv_name_value;
  
  public static final int tv_no_label;
  
  public static final int tv_no_of_task;
  
  /**
   * tv_no_of_task (2131363448) and tv_numOfTask (2131363449) are adjacent but distinct fields.
   */
  public static final int tv_numOfTask;
  
  public static final int tv_order_amount;
  
  public static final int tv_order_id;
  
  public static final int tv_order_id_value;
  
  public static final int tv_order_price;
  
  public static final int tv_order_pup_id;
  
  public static final int tv_p_o_for;
  
  public static final int tv_pack_id;
  
  public static final int tv_past_date;
  
  public static final int tv_percent;
  
  public static final int tv_phone;
  
  public static final int tv_phone_number;
  
  public static final int tv_phone_value;
  
  public static final int tv_please_sign_and_click_submit;
  
  public static final int tv_point;
  
  public static final int tv_point_exchange_all;
  
  public static final int tv_point_remaining;
  
  public static final int tv_point_remaining_title;
  
  public static final int tv_prev_number;
  
  public static final int tv_prev_price;
  
  public static final int tv_price;
  
  public static final int tv_product_code;
  
  public static final int tv_product_name;
  
  public static final int tv_question;
  
  public static final int tv_question_name;
  
  public static final int tv_refresh;
  
  public static final int tv_register_success_message;
  
  public static final int tv_resend;
  
  public static final int tv_result;
  
  public static final int tv_retake;
  
  public static final int tv_reward_amount;
  
  public static final int tv_route_setting_count;
  
  public static final int tv_sale_out_date;
  
  public static final int tv_select;
  
  public static final int tv_select_all;
  
  public static final int tv_self_survey;
  
  public static final int tv_self_survey_title;
  
  public static final int tv_separator;
  
  public static final int tv_share;
  
  public static final int tv_snippet;
  
  public static final int tv_start;
  
  public static final int tv_status;
  
  public static final int tv_store_address;
  
  public static final int tv_store_name;
  
  public static final int tv_sub_category;
  
  public static final int tv_submit;
  
  public static final int tv_task_name;
  
  public static final int tv_term_of_use;
  
  public static final int tv_title;
  
  public static final int tv_title_menu;
  
  public static final int tv_title_question;
  
  public static final int tv_total_amount;
  
  /**
   * tv_total_pack (2131363588) and tv_total_packs (2131363591) differ by one letter and by 3 in
   * value. tv_total_kgs (2131363587) and tv_total_amount (2131363584) sit just below.
   */
  public static final int tv_total_kgs;
  
  public static final int tv_total_pack;
  
  public static final int tv_total_packs;
  
  public static final int tv_update;
  
  public static final int tv_user_name;
  
  public static final int tv_user_store_address;
  
  public static final int tv_value;
  
  public static final int tv_view_more;
  
  public static final int tv_ward;
  
  public static final int tv_yes_label;
  
  public static final int txt_audio_record_description;
  
  public static final int txt_audio_record_title;
  
  public static final int txt_question;
  
  /**
   * viewPager (2131363642) and viewpager, declared a few lines later (2131363651), differ only in
   * the case of one letter. Java identifiers are case-sensitive, so both exist and hold different
   * values.
   */
  public static final int viewPager;
  
  public static final int view_chart;
  
  public static final int view_out_side_to_cancel;
  
  public static final int viewpager;
  
  public static final int vp_image_container;
  
  public static final int vp_images;
  
  public static final int vp_point;
  
  public static final int vp_reward;
  
  public static final int webView;
  
  /**
   * Last declaration. It is given the highest value in the class, 2131363675.
   */
  public static final int youtubePlayerView;
  
  static {
    // Assigns the fields in declaration order, and the values strictly increase down the block, so
    // no two fields share a value. The first is arrow_group at 2131361891 and the last is
    // youtubePlayerView at 2131363675. That span covers 1785 integers, of which 496 are used,
    // leaving gaps between many neighbours. Each line is the only assignment its blank final may
    // receive: deleting one, or adding a second, is a compile error.
    arrow_group = 2131361891;
    barcode_scanner = 2131361900;
    blue_remaining = 2131361913;
    bottom_sheet = 2131361915;
    // The btn_ run covers 2131361944 to 2131361984 but not contiguously. btn_cancel is 2131361948
    // and btn_clear is 2131361950, so 2131361949 belongs to no field here, and btn_detail
    // 2131361956 is followed by btn_go_next 2131361959.
    btn_add_survey = 2131361944;
    btn_approve = 2131361945;
    btn_audio_record_retake = 2131361946;
    btn_back = 2131361947;
    btn_cancel = 2131361948;
    btn_clear = 2131361950;
    btn_close = 2131361951;
    btn_confirm = 2131361952;
    btn_continue = 2131361953;
    btn_continue_scan = 2131361954;
    btn_create_new_store = 2131361955;
    btn_detail = 2131361956;
    btn_go_next = 2131361959;
    btn_go_previous = 2131361960;
    btn_login_with_facebook = 2131361962;
    btn_next = 2131361967;
    btn_reject = 2131361974;
    btn_sign_up_by_email = 2131361980;
    btn_store_not_found = 2131361983;
    btn_submit = 2131361984;
    card_view = 2131361996;
    cb_age_more_than_25 = 2131361998;
    cb_age_util_25 = 2131361999;
    // The four cb_age_ and cb_gender_ values run 2131361998 to 2131362001. The cb_item_ group then
    // jumps from 2131362003 to 2131362005, skipping 2131362004.
    cb_gender_female = 2131362000;
    cb_gender_male = 2131362001;
    cb_item_bank = 2131362002;
    cb_item_blue = 2131362003;
    cb_item_no_account_cash = 2131362005;
    cb_manually = 2131362006;
    checkBox = 2131362016;
    const_border = 2131362050;
    const_header = 2131362052;
    constraint_root_view = 2131362059;
    cp_indicator = 2131362067;
    ctv_yes_no = 2131362070;
    description = 2131362098;
    divide = 2131362113;
    earn_point = 2131362170;
    edit_comment = 2131362175;
    edit_content = 2131362176;
    edit_delivery_date = 2131362177;
    edit_otp = 2131362178;
    edit_search = 2131362180;
    edit_title = 2131362181;
    edittext = 2131362182;
    edt_free_text = 2131362183;
    etEmail = 2131362195;
    et_1 = 2131362204;
    et_2 = 2131362205;
    et_3 = 2131362206;
    et_4 = 2131362207;
    et_answered = 2131362208;
    et_comment = 2131362213;
    et_email = 2131362217;
    et_free_text = 2131362218;
    et_input_coupon = 2131362220;
    et_input_point = 2131362221;
    et_long_text = 2131362223;
    et_name = 2131362224;
    et_num_of_pin_code = 2131362230;
    et_number = 2131362232;
    et_order_id = 2131362240;
    et_phone_number = 2131362245;
    et_price = 2131362246;
    et_question = 2131362247;
    et_reason = 2131362248;
    et_selection = 2131362252;
    et_short_text = 2131362253;
    et_video_link = 2131362260;
    flClose = 2131362282;
    fl_action = 2131362286;
    fl_add_children = 2131362287;
    fl_add_video_link = 2131362288;
    fl_approve = 2131362289;
    fl_audio_container = 2131362290;
    fl_back = 2131362292;
    fl_banner_photo = 2131362293;
    fl_blue_info = 2131362294;
    fl_cancel = 2131362295;
    fl_cancel_background = 2131362296;
    fl_click = 2131362299;
    fl_click_map_container = 2131362300;
    fl_close = 2131362301;
    fl_content_portrait = 2131362303;
    fl_copy = 2131362304;
    fl_delete = 2131362305;
    fl_description = 2131362306;
    fl_description_container = 2131362307;
    fl_district = 2131362308;
    fl_earned_blue = 2131362311;
    fl_edit = 2131362312;
    fl_free_text_container = 2131362313;
    fl_gallery = 2131362314;
    fl_image_multiple_choice_container = 2131362315;
    fl_image_single_choice_container = 2131362316;
    fl_map_view = 2131362318;
    // Starts the four consecutive fl_matrix_ values. Inserting a field among them in name order
    // would not renumber these lines, because every value here is written out literally.
    fl_matrix_multiple_choice_container = 2131362319;
    fl_matrix_multiple_image_choice_container = 2131362320;
    fl_matrix_single_choice_container = 2131362321;
    fl_matrix_single_image_choice_container = 2131362322;
    fl_multiple_choice_container = 2131362327;
    fl_number_input_container = 2131362329;
    fl_photo = 2131362331;
    fl_po_multiple_price_container = 2131362333;
    fl_po_sell_through_container = 2131362334;
    fl_point = 2131362335;
    fl_point_exchange = 2131362336;
    fl_question_background = 2131362337;
    fl_ranking_container = 2131362338;
    fl_rating_star_container = 2131362339;
    fl_sale_out_container = 2131362341;
    fl_send = 2131362343;
    fl_share = 2131362344;
    fl_signature = 2131362345;
    fl_single_choice_container = 2131362346;
    fl_sort = 2131362347;
    fl_spinner = 2131362348;
    fl_spinner_click = 2131362349;
    fl_spinner_group_click = 2131362350;
    fl_store_activation_container = 2131362351;
    fl_take_a_photo = 2131362352;
    fl_video_link = 2131362355;
    fl_ward = 2131362356;
    fl_yes_no_list_product_container = 2131362357;
    fl_yes_no_tab_container = 2131362358;
    // group_banner_swipe takes 2131362385 and group_indicator 2131362387. No field holds
    // 2131362386.
    group_banner_swipe = 2131362385;
    group_indicator = 2131362387;
    group_iv_edit_email = 2131362388;
    group_iv_edit_name = 2131362389;
    group_point_exchange = 2131362390;
    group_point_exchange_grey = 2131362391;
    html_message = 2131362408;
    icon = 2131362413;
    im_input_code = 2131362420;
    im_start_barcode = 2131362421;
    imageView = 2131362423;
    imgCategory = 2131362436;
    img_blue_member_avatar = 2131362454;
    img_logo = 2131362458;
    img_qr_code = 2131362463;
    indicator = 2131362474;
    infographic_background = 2131362477;
    infographic_title = 2131362478;
    item_bank = 2131362482;
    item_blue = 2131362483;
    item_coupon = 2131362484;
    item_no_account_cash = 2131362485;
    ivLogo = 2131362487;
    iv_arrow = 2131362489;
    iv_avatar = 2131362491;
    iv_back_icon = 2131362492;
    iv_background = 2131362493;
    iv_brand = 2131362495;
    iv_check_in_icon = 2131362501;
    iv_check_out_icon = 2131362502;
    iv_checkin = 2131362503;
    iv_checkin_icon = 2131362504;
    iv_circle = 2131362507;
    iv_close = 2131362508;
    iv_comment = 2131362511;
    iv_customer_info = 2131362512;
    iv_delete_task = 2131362516;
    iv_dynamic_description = 2131362518;
    iv_edit = 2131362519;
    iv_edit_icon = 2131362521;
    iv_edit_task_icon = 2131362523;
    iv_exchage_all = 2131362524;
    iv_icon = 2131362527;
    iv_instruction = 2131362530;
    iv_landscape = 2131362533;
    iv_left_thumb = 2131362534;
    iv_level = 2131362535;
    iv_like = 2131362536;
    iv_liked = 2131362537;
    iv_logo = 2131362538;
    iv_love = 2131362539;
    iv_loved = 2131362540;
    iv_menu_icon = 2131362543;
    iv_message = 2131362544;
    iv_middle_thumb = 2131362545;
    iv_photo = 2131362549;
    iv_pic_survey = 2131362550;
    iv_portrait = 2131362552;
    iv_right_thumb = 2131362555;
    iv_scan_barcode = 2131362557;
    iv_scan_coupon = 2131362558;
    iv_select = 2131362560;
    iv_selfie = 2131362561;
    iv_sort = 2131362565;
    iv_summary = 2131362576;
    iv_view_more = 2131362578;
    iv_voucher = 2131362579;
    // ll_answer is 39 above iv_voucher (2131362579), so the 38 integers between them belong to no
    // field in this class.
    ll_answer = 2131362618;
    ll_audio = 2131362621;
    ll_audio_record_progress_timer = 2131362622;
    ll_author = 2131362623;
    ll_average = 2131362624;
    ll_background = 2131362625;
    ll_birthday = 2131362626;
    ll_change_password = 2131362634;
    ll_chart = 2131362635;
    ll_chart_view = 2131362636;
    ll_children = 2131362638;
    ll_click = 2131362640;
    ll_comment = 2131362641;
    ll_comment_question = 2131362642;
    ll_complete = 2131362643;
    ll_confirm_expand = 2131362644;
    ll_delivery_date = 2131362650;
    ll_description_images = 2131362651;
    ll_empty = 2131362653;
    ll_group = 2131362657;
    ll_header_info = 2131362658;
    ll_image_question = 2131362660;
    ll_input_point = 2131362665;
    ll_level_information = 2131362672;
    ll_like = 2131362673;
    ll_love = 2131362675;
    ll_multiple_choice = 2131362680;
    ll_notification_empty = 2131362683;
    ll_order = 2131362686;
    ll_order_comment_holder = 2131362687;
    ll_order_detail = 2131362688;
    ll_parent = 2131362692;
    ll_question_answer_first_3 = 2131362701;
    ll_question_answer_the_rest = 2131362702;
    ll_reply = 2131362704;
    ll_report = 2131362705;
    ll_root = 2131362709;
    ll_route_setting = 2131362710;
    ll_sale_out_date = 2131362711;
    ll_share = 2131362714;
    ll_single_choice = 2131362715;
    ll_star_question = 2131362717;
    ll_title = 2131362729;
    mapView = 2131362745;
    margin_top_view = 2131362746;
    member_point = 2131362752;
    menu_icon = 2131362754;
    // nested_scroll_view is 92 above menu_icon (2131362754). This is one of the larger steps
    // between neighbouring fields.
    nested_scroll_view = 2131362846;
    parent = 2131362872;
    parentViewLandscape = 2131362875;
    pb_index_indicator = 2131362882;
    pg_order_status = 2131362886;
    point_exchange = 2131362889;
    point_exchange_all = 2131362890;
    point_exchange_grey = 2131362892;
    progress = 2131362896;
    progressBar = 2131362897;
    rb_checked = 2131362910;
    rb_select = 2131362914;
    rb_selection = 2131362915;
    rc = 2131362916;
    rc_answer_grid_view = 2131362917;
    rc_brands = 2131362918;
    rc_categories = 2131362919;
    rc_chart_description = 2131362920;
    rc_chart_view = 2131362921;
    rc_comment = 2131362923;
    rc_dynamic_message = 2131362924;
    rc_facebook_account = 2131362925;
    rc_filter_by_task = 2131362926;
    rc_images = 2131362929;
    rc_multiple_question = 2131362931;
    rc_option = 2131362932;
    rc_order_detail = 2131362933;
    rc_point_exchange_card = 2131362934;
    rc_profile = 2131362935;
    rc_reward_tasks = 2131362937;
    rc_self_survey_all = 2131362938;
    rc_self_survey_me = 2131362939;
    rc_summary_detail = 2131362942;
    rc_summary_task_header = 2131362943;
    rc_task_list = 2131362944;
    rc_task_summary = 2131362945;
    rc_task_summary_item = 2131362946;
    rc_user_blue = 2131362947;
    rd_no_exchange = 2131362950;
    rd_point_all = 2131362951;
    rd_point_exchange_all = 2131362952;
    rd_point_exchange_number = 2131362953;
    rd_point_input = 2131362954;
    recycler_attachment = 2131362957;
    recycler_children = 2131362958;
    rlCancel = 2131362971;
    rlConfirm = 2131362976;
    rlInviteByFacebook = 2131362985;
    rlInviteByMessage = 2131362986;
    // rl_category (2131363004) follows rlInviteByMessage (2131362986). All camelCase rl names come
    // first in both order and value.
    rl_category = 2131363004;
    rl_filter = 2131363008;
    rl_other_info = 2131363021;
    rl_personal_info = 2131363025;
    rl_select_address = 2131363029;
    rl_sub_category = 2131363033;
    rl_toggle = 2131363037;
    rl_view_pager = 2131363041;
    rv_address = 2131363049;
    rv_background = 2131363050;
    rv_comment = 2131363052;
    rv_coupons = 2131363054;
    rv_date = 2131363056;
    rv_indicator = 2131363059;
    rv_me = 2131363062;
    rv_noti_list = 2131363063;
    rv_order_detail = 2131363065;
    rv_product = 2131363068;
    rv_product_barcode = 2131363069;
    rv_product_receipt = 2131363070;
    rv_single_choice_product = 2131363072;
    rv_status = 2131363073;
    rv_store = 2131363074;
    sb_audio_record_progress = 2131363083;
    scan_barcode_recyclerview = 2131363086;
    search_view = 2131363102;
    signature_pad = 2131363112;
    sp_category = 2131363129;
    sp_sub_category = 2131363132;
    spinner = 2131363135;
    spinner_area = 2131363136;
    // The spinner fields take 2131363135, 136, 137, 139 and 140. 2131363138 is skipped between
    // spinner_district and spinner_select_store.
    spinner_district = 2131363137;
    spinner_select_store = 2131363139;
    spinner_ward = 2131363140;
    star_view = 2131363152;
    sv = 2131363164;
    swipeContainer = 2131363170;
    tab_layout = 2131363172;
    tabs = 2131363174;
    // textView16 is 2131363197 and textView18 is 2131363199. The digits are part of the names, and
    // no field holds 2131363198.
    textView16 = 2131363197;
    textView18 = 2131363199;
    tg_audio_record_play = 2131363215;
    toolbar = 2131363224;
    toolbarBrowser = 2131363225;
    toolbarDetail = 2131363226;
    touch_view_landscape = 2131363235;
    touch_view_portrait = 2131363236;
    tvAddress = 2131363247;
    tvDes = 2131363255;
    tvFullName = 2131363256;
    tvNumOfQuestions = 2131363267;
    tvState = 2131363272;
    tvStoreName = 2131363274;
    tvTime = 2131363276;
    tv_address = 2131363283;
    tv_address_title = 2131363285;
    tv_address_value = 2131363286;
    tv_agent_comment = 2131363288;
    tv_amount_title = 2131363291;
    tv_answer_number = 2131363292;
    tv_answered_free_text = 2131363293;
    tv_apply = 2131363294;
    tv_area = 2131363295;
    tv_audio_duration = 2131363299;
    tv_audio_record_duration = 2131363300;
    tv_audio_record_progress_timer = 2131363301;
    tv_audio_record_timer = 2131363302;
    tv_authenticate_pin = 2131363303;
    tv_average = 2131363304;
    tv_background_photo_hint = 2131363305;
    tv_bad_survey = 2131363306;
    tv_bad_survey_title = 2131363307;
    tv_birthday = 2131363311;
    tv_blue_member_blue_value = 2131363313;
    tv_blue_member_card_id_value = 2131363315;
    tv_blue_member_value = 2131363317;
    tv_blue_point = 2131363318;
    tv_cancel = 2131363326;
    tv_cash_check_out = 2131363327;
    tv_category = 2131363328;
    tv_children_count = 2131363334;
    tv_code = 2131363339;
    tv_comment = 2131363340;
    tv_comment_title = 2131363341;
    tv_complete = 2131363342;
    tv_confirm = 2131363343;
    tv_confirm_continue_scanning = 2131363344;
    tv_content = 2131363346;
    tv_continuous_scan = 2131363349;
    tv_coupon_title = 2131363351;
    tv_date = 2131363356;
    tv_date_time = 2131363357;
    tv_delivery_on = 2131363364;
    tv_description = 2131363366;
    tv_description_detail = 2131363367;
    tv_dialog_msg = 2131363368;
    tv_dialog_title = 2131363369;
    tv_district = 2131363371;
    tv_dob = 2131363372;
    tv_earned_point = 2131363374;
    tv_earned_point_title = 2131363375;
    tv_edit = 2131363377;
    tv_email = 2131363379;
    tv_empty_data = 2131363381;
    tv_filter = 2131363388;
    tv_filter_by_task = 2131363389;
    tv_full_amount = 2131363392;
    tv_generate_qr_code = 2131363395;
    tv_gift_parent = 2131363396;
    tv_group = 2131363397;
    tv_group_name = 2131363398;
    tv_header_share_message = 2131363400;
    tv_history_create_day = 2131363401;
    tv_history_sub_price = 2131363404;
    tv_history_sub_product = 2131363405;
    tv_history_sub_qty = 2131363406;
    tv_image_name = 2131363407;
    tv_input_order = 2131363415;
    tv_input_pin_code = 2131363416;
    tv_level = 2131363424;
    tv_like = 2131363425;
    tv_lose = 2131363429;
    tv_love_number = 2131363430;
    tv_member_point = 2131363438;
    tv_message = 2131363439;
    tv_name = 2131363441;
    tv_name_value = 2131363442;
    tv_no_label = 2131363446;
    tv_no_of_task = 2131363448;
    tv_numOfTask = 2131363449;
    tv_order_amount = 2131363454;
    tv_order_id = 2131363455;
    tv_order_id_value = 2131363456;
    tv_order_price = 2131363457;
    tv_order_pup_id = 2131363458;
    tv_p_o_for = 2131363464;
    tv_pack_id = 2131363465;
    tv_past_date = 2131363472;
    tv_percent = 2131363474;
    tv_phone = 2131363477;
    tv_phone_number = 2131363478;
    tv_phone_value = 2131363480;
    tv_please_sign_and_click_submit = 2131363481;
    tv_point = 2131363482;
    tv_point_exchange_all = 2131363483;
    tv_point_remaining = 2131363484;
    tv_point_remaining_title = 2131363485;
    tv_prev_number = 2131363491;
    tv_prev_price = 2131363492;
    tv_price = 2131363495;
    tv_product_code = 2131363498;
    tv_product_name = 2131363500;
    tv_question = 2131363505;
    tv_question_name = 2131363507;
    tv_refresh = 2131363510;
    tv_register_success_message = 2131363511;
    tv_resend = 2131363517;
    tv_result = 2131363518;
    tv_retake = 2131363519;
    tv_reward_amount = 2131363521;
    tv_route_setting_count = 2131363522;
    tv_sale_out_date = 2131363523;
    tv_select = 2131363527;
    tv_select_all = 2131363528;
    tv_self_survey = 2131363531;
    tv_self_survey_title = 2131363532;
    tv_separator = 2131363533;
    tv_share = 2131363536;
    tv_snippet = 2131363540;
    tv_start = 2131363541;
    tv_status = 2131363544;
    tv_store_address = 2131363549;
    tv_store_name = 2131363554;
    tv_sub_category = 2131363556;
    tv_submit = 2131363557;
    tv_task_name = 2131363563;
    tv_term_of_use = 2131363564;
    tv_title = 2131363570;
    tv_title_menu = 2131363578;
    tv_title_question = 2131363581;
    tv_total_amount = 2131363584;
    tv_total_kgs = 2131363587;
    tv_total_pack = 2131363588;
    tv_total_packs = 2131363591;
    tv_update = 2131363598;
    tv_user_name = 2131363604;
    tv_user_store_address = 2131363605;
    tv_value = 2131363606;
    tv_view_more = 2131363608;
    tv_ward = 2131363609;
    tv_yes_label = 2131363612;
    txt_audio_record_description = 2131363617;
    txt_audio_record_title = 2131363618;
    txt_question = 2131363620;
    // viewPager is assigned before view_chart and viewpager, matching the code-point order of the
    // declarations.
    viewPager = 2131363642;
    view_chart = 2131363643;
    view_out_side_to_cancel = 2131363648;
    viewpager = 2131363651;
    vp_image_container = 2131363658;
    vp_images = 2131363659;
    vp_point = 2131363660;
    vp_reward = 2131363661;
    webView = 2131363664;
    // Last assignment. Once the block finishes, class initialization is complete and every field
    // keeps this value for as long as the class stays loaded.
    youtubePlayerView = 2131363675;
  }
}
