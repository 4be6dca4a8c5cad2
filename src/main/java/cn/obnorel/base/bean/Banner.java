package cn.obnorel.base.bean;

/**
 * An ad row of the "ad/ad" endpoint shown in a banner carousel: the same record as AdEntity.
 */
public class Banner extends AdEntity {
}
