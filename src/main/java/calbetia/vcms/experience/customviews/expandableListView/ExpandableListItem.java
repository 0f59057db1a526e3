package calbetia.vcms.experience.customviews.expandableListView;

/**
 * One row of an ExpandingListView: a title with an arrow image, and a detail text shown only while
 * the row is expanded. It is told the height of its detail part as that part is laid out.
 */
public class ExpandableListItem implements OnSizeChangedListener {

	private String mTitle;
	private int mImgResource;
	/**
	 * SalesOfficesAdapter uses this as the row height while the row is collapsed.
	 */
	private int mCollapsedHeight;
	private String mText;
	private boolean mIsExpanded;
	private int mExpandedHeight;

	public ExpandableListItem(String title, int imageResource, int collapsedHeight, String text) {
		mTitle = title;
		mImgResource = imageResource;
		mCollapsedHeight = collapsedHeight;
		mText = text;
		// Unknown until the detail part has been laid out once.
		mExpandedHeight = -1;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getImgResource() {
		return mImgResource;
	}

	public int getCollapsedHeight() {
		return mCollapsedHeight;
	}

	public String getText() {
		return mText;
	}

	public boolean isExpanded() {
		return mIsExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		mIsExpanded = isExpanded;
	}

	/** The height of the detail part, or -1 before it was laid out. */
	public int getExpandedHeight() {
		return mExpandedHeight;
	}

	@Override
	public void onSizeChanged(int height) {
		// Overwritten on every layout of the detail view, so the value follows later changes of
		// text or width.
		mExpandedHeight = height;
	}
}
