/*
 * Carries one page of query results together with the total row count and the paging request, so a
 * caller can work out the page count as ceil(total / pageSize), e.g. 23 rows at 10 per page gives
 * 3 pages.
 */
package org.galmenix.handle.model;

/**
 * 分页结果
 */
public class PageInfo {

    // 当前页数据
    private Object data;

    // 总条数
    private long total;

    // 页码
    private int pageNum;

    // 每页条数
    private int pageSize;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
