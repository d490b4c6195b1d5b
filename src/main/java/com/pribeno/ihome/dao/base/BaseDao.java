package com.pribeno.ihome.dao.base;

import java.util.List;

/**
 * 
 * 基础DAO，仅封装最基础的数据库操作
 */
public interface BaseDao<M> {

	/**
	 * 插入操作
	 * @param obj
	 * @return
	 */
	public int insert(M obj);
	
	/**
	 * 更新操作
	 * @param obj
	 * @return
	 */
	public int update(M obj);
	
	/**
	 * 删除操作
	 * @param id
	 * @return
	 */
	public int delete(int id);
	
	/**
	 * 查找所有
	 * @return
	 */
	public List<M> findAll();
}
