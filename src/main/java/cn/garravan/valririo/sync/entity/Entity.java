package cn.garravan.valririo.sync.entity;

/**
 * 实体等基类
 */
public abstract class Entity { }
