package zenmeto.cn.xiaohui.repository.api

/**
 * The enterprise-selection endpoints. SelectEnterprisesApiImpl calls none of them yet, so the
 * interface declares none.
 */
interface SelectEnterprisesDataSource
