/*
 * Mutable holder for an image file's full dimensions and its thumbnail's name, size and URLs,
 * added to the fields inherited from FileInfo.
 */
package zenmeto.cn.xiaohui.im.smack;

public class ImageFileInfo extends FileInfo {
	/**
	 * Sizes are boxed, so null can mean a dimension was never set, as distinct from 0.
	 */
	private Integer width;
	private Integer height;
	private String thumbName;
	private Integer thumbWidth;
	private Integer thumbHeight;
	private String thumbUrl;
	private String thumbSrcUrl;

	/**
	 * Leaves every field null; values are filled in through the setters.
	 */
	public ImageFileInfo() {
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public String getThumbName() {
		return thumbName;
	}

	public void setThumbName(String thumbName) {
		this.thumbName = thumbName;
	}

	public Integer getThumbWidth() {
		return thumbWidth;
	}

	public void setThumbWidth(Integer thumbWidth) {
		this.thumbWidth = thumbWidth;
	}

	public Integer getThumbHeight() {
		return thumbHeight;
	}

	public void setThumbHeight(Integer thumbHeight) {
		this.thumbHeight = thumbHeight;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getThumbSrcUrl() {
		return thumbSrcUrl;
	}

	public void setThumbSrcUrl(String thumbSrcUrl) {
		this.thumbSrcUrl = thumbSrcUrl;
	}


}
