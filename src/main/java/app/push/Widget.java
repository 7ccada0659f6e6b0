package app.push;

import app.dashboard.WidgetType;

/**
 * A mutable description of one dashboard widget. Only name and type are fixed when it is built.
 */
public final class Widget {
   public final String name;
   public final WidgetType type;
   public String url;
   public String backgroundUrl;
   public int backgroundDrawable;
   public boolean fullSizeImage;
   public String key;
   public int autoscrollEverySeconds;
   public String logoUrl;
   public int logoDrawable;
   public boolean needsLocation;
   public int issueStatusIconColor;
   public int issueDateColor;
   public String authHeaderType;
   public String paidContentType;
   public boolean halfCover;
   public boolean extraFlag;
   public int extraValue;
   // Newer widget settings the dashboard's widget views read and these wrappers' attributes do not set
   // (their layouts are not in the tree): a spacing above the list widget's items.
   public boolean showTopMargin;
   // The flat wrapper's widgets (WidgetWrapperFlatView) lay their pages edge to edge; the title names the widget
   // in its statistics and as the in-app browser's title of what it opens.
   public boolean flatDesign;
   public String title = "";
   // The podcast widget's pager may be swiped (it then fills its widget, under the title).
   public boolean canTouchViewPager;

   public Widget(String name, WidgetType type) {
      this.name = name;
      this.type = type;
      // url, backgroundUrl, key and paidContentType start as empty strings. logoUrl and
      // authHeaderType stay null until they are set.
      this.url = "";
      this.backgroundUrl = "";
      this.key = "";
      this.paidContentType = "";
   }

   // The original Kotlin properties' accessors (isFullSizeImage, isWeekliWidget, updateIntervalInMinutes,
   // isNeedsLocation) over the decompiled fields: extraFlag is isWeekliWidget and extraValue
   // updateIntervalInMinutes, the two that toString leaves out.
   public final boolean isFullSizeImage() { return this.fullSizeImage; }
   public final void setFullSizeImage(boolean value) { this.fullSizeImage = value; }
   public final boolean isNeedsLocation() { return this.needsLocation; }
   public final void setNeedsLocation(boolean value) { this.needsLocation = value; }
   public final boolean isWeekliWidget() { return this.extraFlag; }
   public final void setWeekliWidget(boolean value) { this.extraFlag = value; }
   public final int getUpdateIntervalInMinutes() { return this.extraValue; }
   public final void setUpdateIntervalInMinutes(int value) { this.extraValue = value; }

   @Override
   public final String toString() {
      // The output leaves out extraFlag and extraValue. name is the only value printed without
      // quotes.
      String url = this.url;
      String backgroundUrl = this.backgroundUrl;
      int backgroundDrawable = this.backgroundDrawable;
      boolean fullSizeImage = this.fullSizeImage;
      String key = this.key;
      int autoscrollEverySeconds = this.autoscrollEverySeconds;
      String logoUrl = this.logoUrl;
      int logoDrawable = this.logoDrawable;
      boolean needsLocation = this.needsLocation;
      int issueStatusIconColor = this.issueStatusIconColor;
      int issueDateColor = this.issueDateColor;
      String authHeaderType = this.authHeaderType;
      String paidContentType = this.paidContentType;
      boolean halfCover = this.halfCover;
      // A null logoUrl or authHeaderType prints as the text null.
      StringBuilder builder = new StringBuilder("# Widget{name=");
      builder.append(this.name);
      builder.append(", type='");
      builder.append(this.type);
      builder.append("', url='");
      builder.append(url);
      builder.append("', backgroundUrl='");
      builder.append(backgroundUrl);
      builder.append("', backgroundDrawable='");
      builder.append(backgroundDrawable);
      builder.append("', fullSizeImage='");
      builder.append(fullSizeImage);
      builder.append("', key='");
      builder.append(key);
      builder.append("', autoscrollEverySeconds='");
      builder.append(autoscrollEverySeconds);
      builder.append("', logoUrl='");
      builder.append(logoUrl);
      builder.append("', logoDrawable='");
      builder.append(logoDrawable);
      builder.append("', needsLocation='");
      builder.append(needsLocation);
      builder.append("', issueStatusIconColor='");
      builder.append(issueStatusIconColor);
      builder.append("', issueDateColor='");
      builder.append(issueDateColor);
      builder.append("', authHeaderType='");
      builder.append(authHeaderType);
      builder.append("', paidContentType='");
      builder.append(paidContentType);
      builder.append("', halfCover='");
      builder.append(halfCover);
      builder.append("'}");
      return builder.toString();
   }
}
