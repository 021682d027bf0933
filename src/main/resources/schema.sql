-- 审核部门
create table if not exists department_info (
    id varchar(64) primary key,
    name varchar(255) not null
);

-- 企业
create table if not exists company_info (
    id varchar(64) primary key,
    name varchar(255) not null
);
