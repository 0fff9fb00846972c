/*
 * Video entry that adds numeric ids for sport, league, season, media type and competition to the
 * shared media fields. It also holds the matching season, media type and competition names and a
 * TV link.
 */
package at.cyvovio.del.objects;

public class DELVideoItem extends DELMediaObject
{
	/**
	 * Separate from the base fields, so the parcel methods inherited from DELMediaObject do not
	 * carry it or any other field declared here.
	 */
	private int id;
	private int sportId;
	private int ligaId;
	private int saisonId;
	private String saison;
	private int mediaTypeId;
	private String mediaType;
	/**
	 * The field, getter and setter all use the spelling competiton.
	 */
	private int competitonId;
	private String competition;
	private String tvLink;
	
	public DELVideoItem(){}
	
	
	/**
	 * Several arguments land in base fields under other names: content becomes the description,
	 * enclosureDate becomes the full date and videoLogoLink becomes the teaser. Only these base
	 * fields and the title pass through a parcel. The remaining arguments fill this class's own
	 * fields.
	 */
	public DELVideoItem(int id, String title, String content, int sportId, int ligaId, int saisonId, String saison, int mediaTypeId,
			String mediaType, int competitonId, String competition, String enclosureDate, String tvlink, String videoLogoLink)
	{
		this.id = id;
		this.setTitle(title);
		this.setDescription(content);		
		this.sportId = sportId;
		this.ligaId = ligaId;
		this.saisonId = saisonId;
		this.saison = saison;
		this.mediaTypeId = mediaTypeId;
		this.mediaType = mediaType;
		this.competitonId = competitonId;
		this.competition = competition;
		this.setFullDate(enclosureDate);		
		this.tvLink = tvlink;
		this.setTeaser(videoLogoLink);
	}


	public int getId() 
	{
		return id;
	}


	public void setId(int id) 
	{
		this.id = id;
	}


	public int getSportId() 
	{
		return sportId;
	}


	public void setSportId(int sportId) 
	{
		this.sportId = sportId;
	}


	public int getLigaId() 
	{
		return ligaId;
	}


	public void setLigaId(int ligaId) 
	{
		this.ligaId = ligaId;
	}

	public int getSaisonId() 
	{
		return saisonId;
	}


	public void setSaisonId(int saisonId) 
	{
		this.saisonId = saisonId;
	}


	public String getSaison() 
	{
		return saison;
	}


	public void setSaison(String saison) 
	{
		this.saison = saison;
	}


	public int getMediaTypeId() 
	{
		return mediaTypeId;
	}


	public void setMediaTypeId(int mediaTypeId) 
	{
		this.mediaTypeId = mediaTypeId;
	}


	public String getMediaType() 
	{
		return mediaType;
	}


	public void setMediaType(String mediaType) 
	{
		this.mediaType = mediaType;
	}


	public int getCompetitonId() 
	{
		return competitonId;
	}


	public void setCompetitonId(int competitonId) 
	{
		this.competitonId = competitonId;
	}


	public String getCompetition() 
	{
		return competition;
	}


	public void setCompetition(String competition) 
	{
		this.competition = competition;
	}

	public String getTvLink() 
	{
		return tvLink;
	}

	public void setTvLink(String tvLink) 
	{
		this.tvLink = tvLink;
	}
}
