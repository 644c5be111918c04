/*
 * Holds one member-card consume or recharge record: a module type, a money amount as text, the
 * member's name and phone, an int type with its display name, and two lists of nested beans for
 * servers and cases. Each field carries an EntityDescribe key name, and the nested CasesBean and
 * ServersBean are Entity subclasses tagged the same way. The constructor starts both lists empty,
 * so the list getters return non-null values until a setter replaces them.
 */
package cn.dordator.shequadmin.bean.cloud.membercard;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;

import java.util.ArrayList;
import java.util.List;

public class MemberCardConsumeRecharge extends Entity{
    @EntityDescribe(name = "module_type")
    public int moduleType;
    @EntityDescribe(name = "money")
    public String money;
    @EntityDescribe(name = "name")
    public String name;
    @EntityDescribe(name = "phone")
    public String phone;
    @EntityDescribe(name = "type")
    public int type;
    @EntityDescribe(name = "type_name")
    public String typeName;
    @EntityDescribe(name = "servers")
    public List<ServersBean> servers;
    @EntityDescribe(name = "cases")
    public List<CasesBean> cases;

    /**
     * Starting both lists empty lets callers iterate getServers and getCases on a fresh instance
     * without a null check; passing null to setServers or setCases undoes this.
     */
    public MemberCardConsumeRecharge() {
        servers=new ArrayList<>();
        cases=new ArrayList<>();
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getServers; setCases behaves the same way for cases.
     */
    public void setServers(List<ServersBean> servers) {
        this.servers = servers;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }


    public String getName() {
        return name;
    }


    public List<CasesBean> getCases() {
        return cases;
    }

    public int getModuleType() {
        return moduleType;
    }

    public String getMoney() {
        return money;
    }

    public String getPhone() {
        return phone;
    }

    public List<ServersBean> getServers() {
        return servers;
    }

    /**
     * Returns the int type field; the class has no getType of its own, so code that wants this int
     * must call getTypeCode.
     */
    public int getTypeCode() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }


    public void setCases(List<CasesBean> cases) {
        this.cases = cases;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public void setMoney(String money) {
        this.money = money;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * One case entry: an int id tagged case_id and a name.
     */
    public static class CasesBean extends Entity {
        @EntityDescribe(name = "case_id")
        public int caseId;
        @EntityDescribe(name = "name")
        public String name;

        public String getName() {
            return name;
        }

        public int getCaseId() {
            return caseId;
        }

        public void setCaseId(int caseId) {
            this.caseId = caseId;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One server line: an int id, a name and an int amount, tagged serve_id, name and amount.
     */
    public static class ServersBean extends Entity{
        @EntityDescribe(name = "serve_id")
        public int serveId;
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "amount")
        public int amount;

        public String getName() {
            return name;
        }

        public int getAmount() {
            return amount;
        }

        public int getServeId() {
            return serveId;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setServeId(int serveId) {
            this.serveId = serveId;
        }
    }
}
