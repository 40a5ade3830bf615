package com.alretec.groupsms.db;

/**
 * Classe de base des DAO
 * 
 */
public abstract class BaseDao {

}
