package com.gallavel.cache;

/**缓存实体接口*/
public interface ICacheObject {
}
