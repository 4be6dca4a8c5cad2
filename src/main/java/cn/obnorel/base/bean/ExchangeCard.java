/*
 * Plain Serializable value object for one card offer, so it can be put in an Intent or Bundle.
 * Unlike UserCard it has no ORMLite annotations, so it maps to no table.
 */
package cn.obnorel.base.bean;

import java.io.Serializable;
import java.util.List;

public class ExchangeCard implements Serializable
{

    /**
     * Fixed stream id; changing it makes previously serialized copies fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -7949118346980189955L;

    private String card_type;

    private int provider;

    private String title;

    private String sub_title;

    private String img;

    /**
     * The bean amount is an int, while original_score below is a String, so comparing the two
     * needs a parse that can fail on non-numeric text.
     */
    private int beans;

    private boolean showpic;

    private boolean discount;

    private String small_title;

    private String original_score;

    /**
     * Stored by reference: the getter returns this same list, so callers that change it change the
     * card.
     */
    private List<String> operate_name;

    private boolean is_empty;

    /**
     * img and img_url are separate fields with separate setters, and nothing here keeps them in
     * step.
     */
    private String img_url;

    private String tag;

    public String getCard_type()
    {
        return card_type;
    }

    public void setCard_type(String card_type)
    {
        this.card_type = card_type;
    }

    public int getProvider()
    {
        return provider;
    }

    public void setProvider(int provider)
    {
        this.provider = provider;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getSub_title()
    {
        return sub_title;
    }

    public void setSub_title(String sub_title)
    {
        this.sub_title = sub_title;
    }

    public String getImg()
    {
        return img;
    }

    public void setImg(String img)
    {
        this.img = img;
    }

    public int getBeans()
    {
        return beans;
    }

    public void setBeans(int beans)
    {
        this.beans = beans;
    }

    public boolean isShowpic()
    {
        return showpic;
    }

    public void setShowpic(boolean showpic)
    {
        this.showpic = showpic;
    }

    public boolean isDiscount()
    {
        return discount;
    }

    public void setDiscount(boolean discount)
    {
        this.discount = discount;
    }

    public String getSmall_title()
    {
        return small_title;
    }

    public void setSmall_title(String small_title)
    {
        this.small_title = small_title;
    }

    public String getOriginal_score()
    {
        return original_score;
    }

    public void setOriginal_score(String original_score)
    {
        this.original_score = original_score;
    }

    public List<String> getOperate_name()
    {
        return operate_name;
    }

    public void setOperate_name(List<String> operate_name)
    {
        this.operate_name = operate_name;
    }

    /**
     * Named isIs_empty because the bean-style is prefix is added to a field whose name already
     * starts with is.
     */
    public boolean isIs_empty()
    {
        return is_empty;
    }

    public void setIs_empty(boolean is_empty)
    {
        this.is_empty = is_empty;
    }

    public String getTag()
    {
        return tag;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    public String getImg_url()
    {
        return img_url;
    }

    public void setImg_url(String img_url)
    {
        this.img_url = img_url;
    }

}
