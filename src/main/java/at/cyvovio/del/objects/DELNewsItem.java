/*
 * News entry that adds an enclosure, an image type and a link to the shared media fields.
 */
package at.cyvovio.del.objects;

public class DELNewsItem extends DELMediaObject
{	
	private String enclosure;
	private String imageType;
	private String link;
	
	
	/**
	 * Used by the news handler, which then fills the item through setters.
	 */
	public DELNewsItem(){}

	
	/**
	 * The publication date becomes the start date, while title and description go to the base
	 * fields. The dayIntervalErrorCounter argument is not stored.
	 */
	public DELNewsItem(String itemPubDate, String itemTitle, String itemDescription, String itemEnclosure, String itemImageType, String itemLink,
			int dayIntervalErrorCounter)
	{
		setStartDate(itemPubDate);
		setTitle(itemTitle);
		setDescription(itemDescription);
		this.enclosure = itemEnclosure;
		this.imageType = itemImageType;
		this.link = itemLink;
	}
	
	
	public String getEnclosure() 
	{
		return enclosure;
	}

	public void setEnclosure(String enclosure) 
	{
		this.enclosure = enclosure;
	}

	public String getImageType() 
	{
		return imageType;
	}

	public void setImageType(String imageType) 
	{
		this.imageType = imageType;
	}

	public String getLink() 
	{
		return link;
	}

	public void setLink(String link) 
	{
		this.link = link;
	}
}
