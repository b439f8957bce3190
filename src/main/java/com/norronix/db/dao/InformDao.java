/*
 * Declares listing, bulk inserting and deleting of Inform rows, either one at a time or all at
 * once.
 */
package com.norronix.db.dao;

import com.model.db.Inform;

import java.util.List;

public interface InformDao {
    public List<Inform> findAll();

    /**
     * 插入, 根据inform的id做判断，如果存在则不替换
     */
    public void insertAll(List<Inform> l);

    public void deleteAll();

    public void deleteInform(Inform inform);
}
