package com.quaralia.app.v820.main.contact.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A person's detail as the contact detail page shows it: phones (each with a tip that the platform
 * may add), email, car number and postal code, the groups the person is in, the duties, and one
 * work info per department the person works in.
 */
public class ContactPeopleDetailBean implements Serializable {

    public String displayname;
    public String mobile;
    public String mobiletip;
    public String telephoneoffice;
    public String telephoneofficetip;
    public String telephonehome;
    public String telephonehometip;
    public String email;
    public String carnum;
    public String postalcode;
    public String responsibilitiy;
    public GroupList grouplist;
    public List<WorkInfo> workinfos;

    public String getDisplayname() {
        return displayname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobiletip() {
        return mobiletip;
    }

    public String getTelephoneoffice() {
        return telephoneoffice;
    }

    public String getTelephoneofficetip() {
        return telephoneofficetip;
    }

    public String getTelephonehome() {
        return telephonehome;
    }

    public String getTelephonehometip() {
        return telephonehometip;
    }

    public String getEmail() {
        return email;
    }

    public String getCarnum() {
        return carnum;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public String getResponsibilitiy() {
        return responsibilitiy;
    }

    public GroupList getGrouplist() {
        return grouplist;
    }

    public List<WorkInfo> getWorkinfos() {
        return workinfos;
    }

    /** The names of the person's groups, in one text (groupnames, separated by commas). */
    public static class GroupList implements Serializable {
        public String groupnames;

        public String getGroupnames() {
            return groupnames;
        }
    }

    /** The person's post in one department. */
    public static class WorkInfo implements Serializable {
        public String ouname;
        public String baseouname;
        public String title;
        public String officetel;
        public String fax;
        public String officeaddress;

        public String getOuname() {
            return ouname;
        }

        public String getBaseouname() {
            return baseouname;
        }

        public String getTitle() {
            return title;
        }

        public String getOfficetel() {
            return officetel;
        }

        public String getFax() {
            return fax;
        }

        public String getOfficeaddress() {
            return officeaddress;
        }
    }
}
