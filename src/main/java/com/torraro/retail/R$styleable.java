/*
 * Holds named int arrays and nothing else. Arrays with an initializer at their declaration are
 * built first, in the order they appear, and the static block at the end then builds the rest, all
 * within one class initialization triggered by the first use of the class. Within every array the
 * values ascend, so Arrays.binarySearch can find a value's position. The same value often recurs
 * in several arrays at different positions, so a position only means something together with the
 * array it came from. final fixes each reference, not the elements, which every reader shares.
 */
package com.torraro.retail;

/**
 * Final and member-only like a constants holder. Its implicit public constructor produces an
 * instance that carries nothing, since every field is static.
 */
public final class R$styleable {
  /**
   * 29 entries, indices 0 to 28. It shares 2130968833 through 2130968838 with Toolbar, but here
   * they sit at indices 3 to 8 and in Toolbar at 5 to 10. An index taken from one array gives the
   * wrong element in the other.
   */
  public static final int[] ActionBar = new int[] { 
      2130968648, 2130968656, 2130968657, 2130968833, 2130968834, 2130968835, 2130968836, 2130968837, 2130968838, 2130968875, 
      2130968895, 2130968896, 2130968925, 2130969033, 2130969039, 2130969045, 2130969046, 2130969049, 2130969061, 2130969077, 
      2130969191, 2130969270, 2130969351, 2130969364, 2130969365, 2130969495, 2130969498, 2130969587, 2130969599 };
  
  /**
   * Single value 16842931. The same value is also the first element of CoordinatorLayout_Layout
   * and LinearLayoutCompat_Layout, each a separate array object.
   */
  public static final int[] ActionBarLayout = new int[] { 16842931 };
  
  /**
   * 16843071 is index 0 here, but index 0 of CardView and index 3 of Tooltip as well. Equal values
   * do not imply equal positions.
   */
  public static final int[] ActionMenuItemView = new int[] { 16843071 };
  
  /**
   * A blank final filled in by the static block. Until class initialization finishes, no outside
   * reader can observe it.
   */
  public static final int[] ActionMenuView;
  
  public static final int[] ActionMode;
  
  public static final int[] ActionSheet;
  
  public static final int[] ActionSheets = new int[] { 2130968612 };
  
  public static final int[] ActivityChooserView = new int[] { 2130968945, 2130969063 };
  
  public static final int[] AlertDialog;
  
  public static final int[] AnimatedStateListDrawableCompat;
  
  public static final int[] AnimatedStateListDrawableItem;
  
  public static final int[] AnimatedStateListDrawableTransition;
  
  public static final int[] AppBarLayout;
  
  public static final int[] AppBarLayoutStates = new int[] { 2130969478, 2130969479, 2130969481, 2130969482 };
  
  public static final int[] AppBarLayout_Layout = new int[] { 2130969166, 2130969167 };
  
  public static final int[] AppCompatImageView;
  
  public static final int[] AppCompatSeekBar;
  
  public static final int[] AppCompatTextHelper;
  
  public static final int[] AppCompatTextView;
  
  /**
   * Assigned in the static block with 125 entries, indices 0 to 124, the longest array in this
   * class.
   */
  public static final int[] AppCompatTheme;
  
  public static final int[] AutofitTextView = new int[] { 2130969249, 2130969353, 2130969448 };
  
  public static final int[] Badge;
  
  public static final int[] BottomAppBar;
  
  public static final int[] BottomNavigationView;
  
  public static final int[] BottomSheetBehavior_Layout;
  
  public static final int[] ButtonBarLayout = new int[] { 2130968624 };
  
  public static final int[] CameraView;
  
  public static final int[] CardView;
  
  public static final int[] Chip;
  
  public static final int[] ChipGroup;
  
  public static final int[] CircleImageView;
  
  public static final int[] CirclePageIndicator;
  
  public static final int[] CollapsingToolbarLayout;
  
  public static final int[] CollapsingToolbarLayout_Layout = new int[] { 2130969110, 2130969111 };
  
  /**
   * Begins with 16843173, as GradientColorItem does. The second element differs: 16843551 here,
   * 16844052 there.
   */
  public static final int[] ColorStateListItem = new int[] { 16843173, 16843551, 2130968625 };
  
  public static final int[] CompoundButton;
  
  public static final int[] Constraint;
  
  public static final int[] ConstraintLayout_Layout;
  
  public static final int[] ConstraintLayout_placeholder;
  
  public static final int[] ConstraintSet;
  
  public static final int[] CoordinatorLayout;
  
  public static final int[] CoordinatorLayout_Layout;
  
  /**
   * Nine ascending values, from 2130968638 up to 2130968877, with 2130968875 absent.
   */
  public static final int[] CustomAttribute = new int[] { 
      2130968638, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130968874, 2130968876, 2130968877 };
  
  public static final int[] CustomCalendarView;
  
  public static final int[] DragSortListView = new int[] { 
      2130968774, 2130968788, 2130968903, 2130968904, 2130968905, 2130968906, 2130968919, 2130968981, 2130968982, 2130968983, 
      2130969227, 2130969382, 2130969383, 2130969384, 2130969449, 2130969455, 2130969618, 2130969662 };
  
  public static final int[] DrawerArrowToggle;
  
  public static final int[] ExtendedFloatingActionButton;
  
  /**
   * Two values. FloatingActionButton_Behavior_Layout holds only the first of them, 2130968667, so
   * both arrays give it index 0.
   */
  public static final int[] ExtendedFloatingActionButton_Behavior_Layout = new int[] { 2130968667, 2130968668 };
  
  public static final int[] FloatingActionButton;
  
  public static final int[] FloatingActionButton_Behavior_Layout = new int[] { 2130968667 };
  
  public static final int[] FlowLayout;
  
  /**
   * Six consecutive values, 2130969006 to 2130969011, so the element at index i equals 2130969006
   * + i for i from 0 to 5.
   */
  public static final int[] FontFamily = new int[] { 
      2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011 };
  
  public static final int[] FontFamilyFont;
  
  public static final int[] ForegroundLinearLayout;
  
  public static final int[] Fragment;
  
  public static final int[] FragmentContainerView;
  
  public static final int[] GenericDraweeHierarchy;
  
  public static final int[] GifTextureView = new int[] { 2130969028, 2130969067 };
  
  public static final int[] GifView;
  
  public static final int[] GradientColor = new int[] { 
      16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 
      16844050, 16844051 };
  
  public static final int[] GradientColorItem = new int[] { 16843173, 16844052 };
  
  public static final int[] HoloCircularProgressBar;
  
  public static final int[] ImageFilterView;
  
  /**
   * These three values are also the last three entries of BottomAppBar, at its indices 8, 9 and 10
   * instead of 0, 1 and 2.
   */
  public static final int[] Insets = new int[] { 2130969293, 2130969295, 2130969296 };
  
  public static final int[] JazzyViewPager = new int[] { 2130968968, 2130969287, 2130969288, 2130969492 };
  
  public static final int[] KeyAttribute;
  
  public static final int[] KeyCycle;
  
  public static final int[] KeyFrame;
  
  public static final int[] KeyFramesAcceleration;
  
  public static final int[] KeyFramesVelocity;
  
  public static final int[] KeyPosition;
  
  public static final int[] KeyTimeCycle;
  
  public static final int[] KeyTrigger;
  
  public static final int[] Layout;
  
  public static final int[] LinePageIndicator;
  
  public static final int[] LinearLayoutCompat;
  
  public static final int[] LinearLayoutCompat_Layout;
  
  public static final int[] ListPopupWindow = new int[] { 16843436, 16843437 };
  
  public static final int[] LoadingImageView = new int[] { 2130968765, 2130969058, 2130969059 };
  
  public static final int[] MapAttrs;
  
  public static final int[] MaterialAlertDialog = new int[] { 2130968651, 2130968652, 2130968653, 2130968654 };
  
  public static final int[] MaterialAlertDialogTheme = new int[] { 2130969197, 2130969198, 2130969199, 2130969200, 2130969201 };
  
  public static final int[] MaterialAutoCompleteTextView = new int[] { 16843296 };
  
  public static final int[] MaterialButton;
  
  public static final int[] MaterialButtonToggleGroup = new int[] { 2130968738, 2130969428, 2130969446 };
  
  public static final int[] MaterialCalendar;
  
  public static final int[] MaterialCalendarItem;
  
  public static final int[] MaterialCardView;
  
  /**
   * Holds the same two values as MaterialRadioButton on the next declaration, but each is its own
   * array. == between them is false, Arrays.equals is true, and writing into one leaves the other
   * unchanged.
   */
  public static final int[] MaterialCheckBox = new int[] { 2130968711, 2130969660 };
  
  public static final int[] MaterialRadioButton = new int[] { 2130968711, 2130969660 };
  
  /**
   * 2130969430 is index 0 here and in ShapeableImageView, but index 17 in MaterialButton.
   * Positions must be read against the array that was actually used.
   */
  public static final int[] MaterialShape = new int[] { 2130969430, 2130969433 };
  
  public static final int[] MaterialTextAppearance;
  
  public static final int[] MaterialTextView;
  
  public static final int[] MediaRouteButton;
  
  public static final int[] MenuGroup = new int[] { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
  
  public static final int[] MenuItem;
  
  public static final int[] MenuView;
  
  /**
   * Six consecutive values, 2130969252 to 2130969257.
   */
  public static final int[] MockView = new int[] { 
      2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257 };
  
  public static final int[] Motion = new int[] { 
      2130968629, 2130968907, 2130969260, 2130969262, 2130969314, 2130969620 };
  
  public static final int[] MotionHelper;
  
  public static final int[] MotionLayout;
  
  public static final int[] MotionScene;
  
  public static final int[] MotionTelltales = new int[] { 2130969534, 2130969535, 2130969536 };
  
  public static final int[] NavigationView;
  
  public static final int[] OnClick = new int[] { 2130968773, 2130969533 };
  
  public static final int[] OnSwipe;
  
  public static final int[] PageIndicatorView;
  
  public static final int[] PagerIndicator;
  
  public static final int[] PopupWindow;
  
  public static final int[] PopupWindowBackgroundState = new int[] { 2130969477 };
  
  public static final int[] PropertySet = new int[] { 16842972, 16843551, 2130969143, 2130969261, 2130969669 };
  
  public static final int[] RangeSlider = new int[] { 2130969663 };
  
  public static final int[] RecycleListView;
  
  public static final int[] RecyclerView;
  
  public static final int[] ScrimInsetsFrameLayout = new int[] { 2130969064 };
  
  public static final int[] ScrollingPagerIndicator;
  
  public static final int[] ScrollingViewBehavior_Layout = new int[] { 2130968674 };
  
  public static final int[] SearchView;
  
  public static final int[] ShapeAppearance;
  
  public static final int[] ShapeableImageView;
  
  public static final int[] SignInButton = new int[] { 2130968708, 2130968807, 2130969406 };
  
  public static final int[] SignaturePad;
  
  public static final int[] SimpleDraweeView;
  
  public static final int[] Slider;
  
  public static final int[] SliderLayout;
  
  public static final int[] SlidingUpPanelLayout;
  
  public static final int[] Snackbar = new int[] { 2130969451, 2130969452, 2130969453 };
  
  public static final int[] SnackbarLayout = new int[] { 
      16843039, 2130968614, 2130968630, 2130968655, 2130968658, 2130968659, 2130968925, 2130969219 };
  
  public static final int[] Spinner;
  
  public static final int[] State;
  
  public static final int[] StateListDrawable;
  
  public static final int[] StateListDrawableItem = new int[] { 16843161 };
  
  public static final int[] StateSet = new int[] { 2130968886 };
  
  public static final int[] StatusView = new int[] { 16842930, 2130969068, 2130969486, 2130969487 };
  
  /**
   * 14 entries: three below 16843075 followed by eleven from 2130969441 upward.
   */
  public static final int[] SwitchCompat = new int[] { 
      16843044, 16843045, 16843074, 2130969441, 2130969468, 2130969503, 2130969504, 2130969506, 2130969575, 2130969576, 
      2130969577, 2130969611, 2130969616, 2130969617 };
  
  /**
   * Its single value 2130969660 is also the last element of MaterialCheckBox and
   * MaterialRadioButton, at index 1 there.
   */
  public static final int[] SwitchMaterial = new int[] { 2130969660 };
  
  public static final int[] TabItem = new int[] { 16842754, 16842994, 16843087 };
  
  /**
   * 25 entries covering 2130969507 to 2130969532 except 2130969529. Up to index 21 the element is
   * 2130969507 + i; from index 22 on it is 2130969508 + i, for example index 22 holds 2130969530.
   */
  public static final int[] TabLayout = new int[] { 
      2130969507, 2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969513, 2130969514, 2130969515, 2130969516, 
      2130969517, 2130969518, 2130969519, 2130969520, 2130969521, 2130969522, 2130969523, 2130969524, 2130969525, 2130969526, 
      2130969527, 2130969528, 2130969530, 2130969531, 2130969532 };
  
  public static final int[] TextAppearance;
  
  public static final int[] TextInputEditText = new int[] { 2130969565 };
  
  public static final int[] TextInputLayout;
  
  public static final int[] ThemeEnforcement = new int[] { 16842804, 2130968935, 2130968936 };
  
  public static final int[] Themes = new int[] { 2130968576, 2130968577 };
  
  public static final int[] TitlePageIndicator = new int[] { 
      16842901, 16842904, 16842964, 2130968775, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 
      2130969172, 2130969416, 2130969417, 2130969596, 2130969607 };
  
  public static final int[] Toolbar;
  
  public static final int[] Tooltip = new int[] { 16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968658 };
  
  public static final int[] TouchImageView = new int[] { 2130969698 };
  
  public static final int[] Transform = new int[] { 
      16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 
      16843840 };
  
  public static final int[] Transition;
  
  public static final int[] TyperTextView = new int[] { 2130968736, 2130969628 };
  
  /**
   * 2130969417 is index 4 here and in LinePageIndicator, but index 12 in TitlePageIndicator.
   */
  public static final int[] UnderlinePageIndicator = new int[] { 16842964, 2130968966, 2130968969, 2130968970, 2130969417 };
  
  public static final int[] Variant = new int[] { 2130968830, 2130969378, 2130969379, 2130969380, 2130969381 };
  
  public static final int[] View = new int[] { 16842752, 16842970, 2130969294, 2130969297, 2130969569 };
  
  public static final int[] ViewBackgroundHelper;
  
  public static final int[] ViewPager2 = new int[] { 16842948 };
  
  public static final int[] ViewPagerIndicator = new int[] { 2130969671, 2130969672, 2130969673, 2130969674, 2130969675, 2130969676 };
  
  public static final int[] ViewStubCompat;
  
  public static final int[] YPWaveView;
  
  public static final int[] com_facebook_like_view;
  
  public static final int[] com_facebook_login_view;
  
  public static final int[] com_facebook_profile_picture_view;
  
  /**
   * Together with zxing_finder and zxing_view, this covers every integer from 2130969699 to
   * 2130969707 exactly once. Here it holds 699, 700, 702 and 705, zxing_finder 701, 703, 706 and
   * 707, and zxing_view 704.
   */
  public static final int[] zxing_camera_preview = new int[] { 2130969699, 2130969700, 2130969702, 2130969705 };
  
  public static final int[] zxing_finder = new int[] { 2130969701, 2130969703, 2130969706, 2130969707 };
  
  public static final int[] zxing_view = new int[] { 2130969704 };
  
  static {
    // A zero-length array. Loops over it do nothing, and any index throws
    // ArrayIndexOutOfBoundsException. KeyFrame, KeyFramesAcceleration and KeyFramesVelocity are
    // set the same way, each to its own empty array.
    ActionMenuView = new int[0];
    // Its first two values match ActionBar indices 0 and 1. The third value differs (2130968783
    // here, 2130968657 there), so positions diverge from index 2 onward.
    ActionMode = new int[] { 2130968648, 2130968656, 2130968783, 2130969033, 2130969498, 2130969599 };
    ActionSheet = new int[] { 
        2130968610, 2130968611, 2130968613, 2130968723, 2130968724, 2130968725, 2130969281, 2130969282, 2130969283, 2130969284, 
        2130969285, 2130969286 };
    AlertDialog = new int[] { 16842994, 2130968706, 2130968707, 2130969179, 2130969180, 2130969267, 2130969442, 2130969444 };
    // Same six values as StateListDrawable, assigned further down the block, yet a different array
    // object.
    AnimatedStateListDrawableCompat = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    AnimatedStateListDrawableItem = new int[] { 16842960, 16843161 };
    AnimatedStateListDrawableTransition = new int[] { 16843161, 16843849, 16843850, 16843851 };
    AppBarLayout = new int[] { 16842964, 16843919, 16844096, 2130968925, 2130968946, 2130969168, 2130969169, 2130969484 };
    AppCompatImageView = new int[] { 16843033, 2130969469, 2130969585, 2130969586 };
    AppCompatSeekBar = new int[] { 16843074, 2130969582, 2130969583, 2130969584 };
    AppCompatTextHelper = new int[] { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
    AppCompatTextView = new int[] { 
        16842804, 2130968641, 2130968642, 2130968643, 2130968644, 2130968645, 2130968908, 2130968909, 2130968910, 2130968911, 
        2130968913, 2130968914, 2130968915, 2130968916, 2130968979, 2130969005, 2130969013, 2130969098, 2130969171, 2130969537, 
        2130969567 };
    AppCompatTheme = new int[] { 
        16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 
        2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 
        2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 
        2130968607, 2130968608, 2130968616, 2130968620, 2130968621, 2130968622, 2130968623, 2130968639, 2130968682, 2130968699, 
        2130968700, 2130968701, 2130968702, 2130968703, 2130968709, 2130968710, 2130968737, 2130968744, 2130968790, 2130968791, 
        2130968792, 2130968793, 2130968794, 2130968795, 2130968796, 2130968803, 2130968804, 2130968811, 2130968846, 2130968890, 
        2130968891, 2130968892, 2130968897, 2130968899, 2130968918, 2130968920, 2130968922, 2130968923, 2130968924, 2130969045, 
        2130969060, 2130969175, 2130969176, 2130969177, 2130969178, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 
        2130969186, 2130969187, 2130969188, 2130969189, 2130969306, 2130969307, 2130969308, 2130969350, 2130969352, 2130969371, 
        2130969374, 2130969375, 2130969376, 2130969412, 2130969413, 2130969414, 2130969415, 2130969466, 2130969467, 2130969505, 
        2130969548, 2130969550, 2130969551, 2130969552, 2130969554, 2130969555, 2130969556, 2130969557, 2130969561, 2130969562, 
        2130969601, 2130969602, 2130969603, 2130969604, 2130969667, 2130969684, 2130969685, 2130969686, 2130969687, 2130969688, 
        2130969689, 2130969690, 2130969691, 2130969692, 2130969693 };
    Badge = new int[] { 2130968649, 2130968660, 2130968662, 2130969047, 2130969221, 2130969273, 2130969665 };
    BottomAppBar = new int[] { 
        2130968658, 2130968925, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130969040, 2130969293, 2130969295, 
        2130969296 };
    BottomNavigationView = new int[] { 
        2130968658, 2130968925, 2130969069, 2130969072, 2130969074, 2130969075, 2130969078, 2130969090, 2130969091, 2130969092, 
        2130969097, 2130969247 };
    BottomSheetBehavior_Layout = new int[] { 
        16843840, 2130968658, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968675, 2130968676, 2130968677, 
        2130969027, 2130969430, 2130969433 };
    CameraView = new int[] { 
        16843038, 2130968637, 2130968640, 2130968715, 2130968928, 2130968965, 2130968980, 2130969228, 2130969229, 2130969659 };
    CardView = new int[] { 
        16843071, 16843072, 2130968726, 2130968727, 2130968728, 2130968730, 2130968731, 2130968732, 2130968839, 2130968840, 
        2130968841, 2130968842, 2130968843 };
    Chip = new int[] { 
        16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968740, 2130968741, 2130968742, 2130968743, 
        2130968745, 2130968746, 2130968747, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 
        2130968760, 2130968761, 2130968762, 2130968764, 2130968776, 2130968777, 2130968778, 2130968779, 2130968780, 2130968781, 
        2130968782, 2130968937, 2130969038, 2130969050, 2130969054, 2130969388, 2130969430, 2130969433, 2130969439, 2130969563, 
        2130969568 };
    ChipGroup = new int[] { 2130968739, 2130968756, 2130968757, 2130968758, 2130969428, 2130969445, 2130969446 };
    CircleImageView = new int[] { 2130968768, 2130968769, 2130968770, 2130968771 };
    CirclePageIndicator = new int[] { 
        16842948, 16842964, 2130968734, 2130968978, 2130969303, 2130969372, 2130969454, 2130969488, 2130969489 };
    CollapsingToolbarLayout = new int[] { 
        2130968786, 2130968787, 2130968844, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 
        2130969224, 2130969407, 2130969409, 2130969485, 2130969587, 2130969588, 2130969600 };
    CompoundButton = new int[] { 16843015, 2130968704, 2130968711, 2130968712 };
    // 110 entries. ConstraintSet holds 112, because it adds 16843189, 16843190 and 2130968889 and
    // drops 2130969669: 110 + 3 - 1 = 112. As a result, from the first point of difference on,
    // shared values sit at different indices in the two arrays.
    Constraint = new int[] { 
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 
        16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 
        16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968629, 2130968664, 2130968665, 
        2130968666, 2130968735, 2130968828, 2130968829, 2130968907, 2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 
        2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 2130968997, 2130968999, 2130969000, 
        2130969001, 2130969002, 2130969003, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 
        2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 
        2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 
        2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 
        2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 
        2130969160, 2130969161, 2130969162, 2130969261, 2130969262, 2130969314, 2130969342, 2130969620, 2130969622, 2130969669 };
    ConstraintLayout_Layout = new int[] { 
        16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 
        16843072, 16843699, 16843700, 16843840, 2130968664, 2130968665, 2130968666, 2130968735, 2130968825, 2130968828, 
        2130968829, 2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 
        2130968994, 2130968995, 2130968996, 2130968997, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003, 2130969104, 
        2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 
        2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 
        2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 
        2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 
        2130969152, 2130969153, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 
        2130969165 };
    ConstraintLayout_placeholder = new int[] { 2130968831, 2130969348 };
    ConstraintSet = new int[] { 
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 
        16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 
        16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968629, 
        2130968664, 2130968665, 2130968666, 2130968735, 2130968828, 2130968829, 2130968889, 2130968907, 2130968985, 2130968986, 
        2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 
        2130968997, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003, 2130969112, 2130969113, 2130969114, 2130969115, 
        2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 
        2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 
        2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 
        2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969155, 2130969156, 
        2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969261, 2130969262, 2130969314, 2130969342, 
        2130969620, 2130969622 };
    CoordinatorLayout = new int[] { 2130969094, 2130969483 };
    CoordinatorLayout_Layout = new int[] { 16842931, 2130969107, 2130969108, 2130969109, 2130969154, 2130969163, 2130969164 };
    CustomCalendarView = new int[] { 2130968713, 2130968714, 2130968866, 2130968879, 2130968880, 2130968893, 2130968894, 2130969418, 2130969419, 2130969589, 2130969683 };
    DrawerArrowToggle = new int[] { 2130968635, 2130968636, 2130968663, 2130968789, 2130968912, 2130969025, 2130969465, 2130969571 };
    ExtendedFloatingActionButton = new int[] { 2130968925, 2130968954, 2130969038, 2130969439, 2130969443 };
    FloatingActionButton = new int[] { 
        16842766, 2130968658, 2130968659, 2130968680, 2130968925, 2130968937, 2130968963, 2130968964, 2130969038, 2130969048, 
        2130969223, 2130969359, 2130969388, 2130969430, 2130969433, 2130969439, 2130969658 };
    FlowLayout = new int[] { 2130969086, 2130969173 };
    FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969004, 2130969012, 2130969013, 2130969014, 2130969627 };
    ForegroundLinearLayout = new int[] { 16843017, 16843264, 2130969021 };
    Fragment = new int[] { 16842755, 16842960, 16842961 };
    FragmentContainerView = new int[] { 16842755, 16842961 };
    // 29 entries. SimpleDraweeView holds these same values plus 2130968617 and 2130968619, so
    // 2130968650 is index 1 here but index 3 there.
    GenericDraweeHierarchy = new int[] { 
        2130968618, 2130968650, 2130968967, 2130968971, 2130968972, 2130969291, 2130969343, 2130969344, 2130969358, 2130969361, 
        2130969362, 2130969363, 2130969385, 2130969386, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394, 2130969396, 
        2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969666 };
    GifView = new int[] { 2130969023, 2130969193 };
    HoloCircularProgressBar = new int[] { 16842927, 2130969195, 2130969196, 2130969360, 2130969366, 2130969367, 2130969490, 2130969578 };
    ImageFilterView = new int[] { 2130968627, 2130968698, 2130968845, 2130968865, 2130969290, 2130969389, 2130969395, 2130969405, 2130969677 };
    KeyAttribute = new int[] { 
        16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 
        16843770, 16843840, 2130968868, 2130969022, 2130969261, 2130969263, 2130969620, 2130969622 };
    KeyCycle = new int[] { 
        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 
        2130968868, 2130969022, 2130969261, 2130969263, 2130969620, 2130969622, 2130969679, 2130969680, 2130969681, 2130969682 };
    // Empty like ActionMenuView. A length check before indexing is the only way to avoid an
    // exception.
    KeyFrame = new int[0];
    KeyFramesAcceleration = new int[0];
    KeyFramesVelocity = new int[0];
    KeyPosition = new int[] { 
        2130968868, 2130968907, 2130969022, 2130969093, 2130969263, 2130969314, 2130969319, 2130969320, 2130969321, 2130969322, 
        2130969447, 2130969620 };
    KeyTimeCycle = new int[] { 
        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 
        2130968868, 2130969022, 2130969261, 2130969263, 2130969620, 2130969622, 2130969678, 2130969679, 2130969680, 2130969681 };
    KeyTrigger = new int[] { 2130969022, 2130969263, 2130969264, 2130969265, 2130969275, 2130969277, 2130969278, 2130969624, 2130969625, 2130969626 };
    Layout = new int[] { 
        16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968664, 
        2130968665, 2130968666, 2130968735, 2130968828, 2130968829, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 
        2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 
        2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 
        2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969144, 2130969145, 2130969146, 2130969147, 
        2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969155, 2130969156, 2130969157, 2130969158, 
        2130969159, 2130969160, 2130969161, 2130969162, 2130969222, 2130969226, 2130969248, 2130969251 };
    LinePageIndicator = new int[] { 16842964, 2130968734, 2130969026, 2130969174, 2130969417, 2130969489, 2130969649 };
    LinearLayoutCompat = new int[] { 
        16842927, 16842948, 16843046, 16843047, 16843048, 2130968896, 2130968898, 2130969230, 2130969438 };
    LinearLayoutCompat_Layout = new int[] { 16842931, 16842996, 16842997, 16843137 };
    MapAttrs = new int[] { 
        2130968628, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130969099, 2130969100, 
        2130969101, 2130969102, 2130969190, 2130969194, 2130969629, 2130969630, 2130969631, 2130969632, 2130969633, 2130969634, 
        2130969635, 2130969636, 2130969661, 2130969697 };
    MaterialButton = new int[] { 
        16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968658, 2130968659, 2130968853, 2130968925, 
        2130969049, 2130969051, 2130969052, 2130969053, 2130969055, 2130969056, 2130969388, 2130969430, 2130969433, 2130969488, 
        2130969489 };
    MaterialCalendar = new int[] { 
        16843277, 2130968878, 2130968881, 2130968882, 2130968883, 2130969373, 2130969694, 2130969695, 2130969696 };
    MaterialCalendarItem = new int[] { 16843191, 16843192, 16843193, 16843194, 2130969070, 2130969079, 2130969080, 2130969087, 2130969088, 2130969092 };
    MaterialCardView = new int[] { 16843237, 2130968729, 2130968740, 2130968742, 2130969388, 2130969430, 2130969433, 2130969480, 2130969488, 2130969489 };
    MaterialTextAppearance = new int[] { 16844159, 2130969171 };
    MaterialTextView = new int[] { 16842804, 16844159, 2130969171 };
    MediaRouteButton = new int[] { 16843071, 16843072, 2130968956, 2130968957, 2130969234 };
    MenuItem = new int[] { 
        16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 
        16843236, 16843237, 16843375, 2130968591, 2130968609, 2130968615, 2130968626, 2130968832, 2130969055, 2130969056, 
        2130969274, 2130969437, 2130969606 };
    MenuView = new int[] { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969357, 2130969493 };
    MotionHelper = new int[] { 2130969276, 2130969279 };
    MotionLayout = new int[] { 2130968633, 2130968867, 2130969104, 2130969258, 2130969261, 2130969440 };
    MotionScene = new int[] { 2130968884, 2130969105 };
    NavigationView = new int[] { 
        16842964, 16842973, 16843039, 2130968925, 2130969032, 2130969069, 2130969071, 2130969073, 2130969074, 2130969075, 
        2130969076, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969089, 2130969092, 
        2130969247 };
    OnSwipe = new int[] { 
        2130968900, 2130968901, 2130968902, 2130969170, 2130969218, 2130969225, 2130969266, 2130969272, 2130969280, 2130969608, 
        2130969609, 2130969610 };
    PageIndicatorView = new int[] { 
        2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 
        2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341 };
    PagerIndicator = new int[] { 
        2130969299, 2130969300, 2130969301, 2130969302, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425, 
        2130969426, 2130969427, 2130969429, 2130969650, 2130969651, 2130969652, 2130969653, 2130969654, 2130969655, 2130969656, 
        2130969657, 2130969668 };
    PopupWindow = new int[] { 16843126, 16843465, 2130969289 };
    RecycleListView = new int[] { 2130969292, 2130969298 };
    RecyclerView = new int[] { 
        16842948, 16842987, 16842993, 2130968973, 2130968974, 2130968975, 2130968976, 2130968977, 2130969106, 2130969387, 
        2130969456, 2130969470 };
    ScrollingPagerIndicator = new int[] { 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464 };
    SearchView = new int[] { 
        16842970, 16843039, 16843296, 16843364, 2130968776, 2130968824, 2130968885, 2130969029, 2130969057, 2130969103, 
        2130969369, 2130969370, 2130969410, 2130969411, 2130969494, 2130969502, 2130969670 };
    ShapeAppearance = new int[] { 
        2130968848, 2130968849, 2130968850, 2130968851, 2130968852, 2130968854, 2130968855, 2130968856, 2130968857, 2130968858 };
    ShapeableImageView = new int[] { 2130969430, 2130969433, 2130969488, 2130969489 };
    SignaturePad = new int[] { 2130968772, 2130969316, 2130969317, 2130969318, 2130969664 };
    // 31 entries, the 29 of GenericDraweeHierarchy plus two more near the start. Every shared
    // value from 2130968650 on sits two places later than in that array.
    SimpleDraweeView = new int[] { 
        2130968617, 2130968618, 2130968619, 2130968650, 2130968967, 2130968971, 2130968972, 2130969291, 2130969343, 2130969344, 
        2130969358, 2130969361, 2130969362, 2130969363, 2130969385, 2130969386, 2130969390, 2130969391, 2130969392, 2130969393, 
        2130969394, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 
        2130969666 };
    Slider = new int[] { 
        16842766, 16842788, 16843078, 16843486, 16843487, 2130969030, 2130969031, 2130969095, 2130969096, 2130969572, 
        2130969573, 2130969574, 2130969579, 2130969580, 2130969581, 2130969612, 2130969613, 2130969614, 2130969615 };
    SliderLayout = new int[] { 2130968647, 2130969062, 2130969304, 2130969305 };
    SlidingUpPanelLayout = new int[] { 
        2130969637, 2130969638, 2130969639, 2130969640, 2130969641, 2130969642, 2130969643, 2130969644, 2130969645, 2130969646, 
        2130969647, 2130969648 };
    Spinner = new int[] { 16842930, 16843126, 16843131, 16843362, 2130969351 };
    State = new int[] { 16842960, 2130968830 };
    // Identical in content to AnimatedStateListDrawableCompat. Comparing the two needs
    // Arrays.equals, not ==.
    StateListDrawable = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    TextAppearance = new int[] { 
        16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 
        16843692, 16844165, 2130969005, 2130969013, 2130969537, 2130969567 };
    // 62 entries, the last being 2130969501 at index 61.
    TextInputLayout = new int[] { 
        16842766, 16842906, 16843088, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 
        2130968694, 2130968695, 2130968696, 2130968697, 2130968859, 2130968860, 2130968861, 2130968862, 2130968863, 2130968864, 
        2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968934, 2130968938, 2130968939, 2130968940, 2130968941, 
        2130968942, 2130968943, 2130968944, 2130969034, 2130969035, 2130969036, 2130969037, 2130969041, 2130969042, 2130969043, 
        2130969044, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969345, 2130969346, 2130969347, 2130969354, 
        2130969355, 2130969356, 2130969430, 2130969433, 2130969472, 2130969473, 2130969474, 2130969475, 2130969476, 2130969499, 
        2130969500, 2130969501 };
    // 30 entries. Its shared values with ActionBar are offset by two positions, as noted on
    // ActionBar.
    Toolbar = new int[] { 
        16842927, 16843072, 2130968705, 2130968784, 2130968785, 2130968833, 2130968834, 2130968835, 2130968836, 2130968837, 
        2130968838, 2130969191, 2130969192, 2130969220, 2130969247, 2130969268, 2130969269, 2130969351, 2130969495, 2130969496, 
        2130969497, 2130969587, 2130969590, 2130969591, 2130969592, 2130969593, 2130969594, 2130969595, 2130969597, 2130969598 };
    Transition = new int[] { 
        16842960, 2130968646, 2130968826, 2130968827, 2130968921, 2130969105, 2130969259, 2130969314, 2130969471, 2130969619, 
        2130969621 };
    ViewBackgroundHelper = new int[] { 16842964, 2130968658, 2130968659 };
    ViewStubCompat = new int[] { 16842960, 16842994, 16842995 };
    YPWaveView = new int[] { 
        2130968631, 2130968678, 2130968679, 2130968681, 2130969024, 2130969217, 2130969368, 2130969435, 2130969436, 2130969491, 
        2130969560, 2130969564 };
    // Together with the two facebook arrays after it, this covers every integer from 2130968812 to
    // 2130968823 exactly once, spread across the three arrays in ascending order within each.
    com_facebook_like_view = new int[] { 2130968812, 2130968814, 2130968815, 2130968819, 2130968820, 2130968822 };
    com_facebook_login_view = new int[] { 2130968813, 2130968817, 2130968818, 2130968823 };
    // Last assignment. After it the class is fully initialized and no array field remains null.
    com_facebook_profile_picture_view = new int[] { 2130968816, 2130968821 };
  }
}
