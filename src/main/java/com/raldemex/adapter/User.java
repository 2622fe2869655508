/*
 * Holds the fields for several kinds of list rows (products, doctors, places, bookings) in one
 * mutable class. Each overloaded constructor fills only its own subset of fields, and every other
 * field keeps its default of null or 0. Parcelable support covers only uid, name and photo,
 * written and read in that order, so every other field is lost after the object passes through a
 * Parcel.
 */
package com.raldemex.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable{
    /**
     * Public and not validated. Any of these may be null, depending on which constructor built the
     * object.
     */
    public String name, photo;
    public String id;

    public String oldprice, newprice;

    public String level;
    public String hospital;
    public String department;
    public String good_at;
    public int gid;
    public int uid;
    public String place;
    public String from;
    //单位个数
    public int num;
    /**
     * The only numeric field with a getter and setter, so it can be changed after construction,
     * for example once a location is known.
     */
    public double distance;

    public String time;
    public String pay;
    public String addr;

    public String lat;
    public String lng;

    public String tid;

    public String OrderId;//单据id号
    public String HospitalName;//医院名字
    public String DepName;// 科室名字 拼音
    public String DocName;//医生名字 拼音
    public String OrderDate;//单据生成日期 单据生成日期加号源时段
    public String VisitTime;//挂号类型
    public String OrderTimeSign;
    public String PatientName;//  病人姓名
    public String PatientIdCard;//   身份证号码
    public String DocId;//医生的 id
    public String DepId;
    public String HospitalId;//医院id
    public String OrderState;//支付成功与否
    public String OrderNumber;

    /**
     * Product-style row: the two price strings are stored as given, with no parsing or comparison
     * between oldp and newp.
     */
    public User(String name, String photo, String addr, int number,String oldp,String  newp,String tid) {
        this.name = name;
        this.tid = tid;
        this.photo = photo;
        this.addr = addr;
        this.num = number;
        this.oldprice=oldp;
        this.newprice=newp;
    }

    public User(String name, String level, String id, String photo, String place) {
        this.name = name;
        this.level = level;
        this.photo = photo;
        this.place = place;
        this.id = id;
    }

    /**
     * The number is stored in num, the same field the product constructor uses.
     */
    public User(String name, String addr, String time, String pay, int number) {
        this.name = name;
        this.addr = addr;
        this.time = time;
        this.pay = pay;
        this.num = number;
    }


    /**
     * Latitude and longitude stay strings here, while distance is a double, so callers must parse
     * lat and lng themselves.
     */
    public User(String name, String lat, String lng, double distance, String addr) {
        this.name = name;
        this.lat = lat;
        this.lng = lng;
        this.distance = distance;
        this.addr = addr;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * The fifth argument is stored in department.
     */
    public User(String name, String hospital,String photo, String goodAt, String offline, String id) {
        this.name = name;
        this.hospital = hospital;
        this.photo = photo;
        this.good_at = goodAt;
        this.department = offline;
        this.id = id;

    }

    /**
     * Uses the numeric uid, where the similar five-argument constructor uses the string id.
     */
    public User(String name, String level, int uid, String photo, String place, String good_at) {
        this.name = name;
        this.level = level;
        this.photo = photo;
        this.place = place;
        this.uid = uid;
        this.good_at = good_at;
    }

    public User(String name) {
        this.name = name;
    }

    public User(String name ,String id) {
        this.name = name;
        this.id=id;
    }

    /**
     * Takes level before name. The trailing flag argument is what separates this signature from
     * the six-String constructor above; only the first six arguments are assigned.
     */
    public User(String level, String name, String photo,String place,String id,String good_at,String flag) {
        this.name = name;
        this.photo = photo;
        this.place = place;
        this.level = level;
        this.id=id;
        this.good_at=good_at;
    }

    public User(int uid, String name, String photo,String place) {
        this.name = name;
        this.photo = photo;
        this.uid = uid;
        this.place=place;
    }
    /**
     * CREATOR uses this constructor to rebuild an object from a Parcel.
     */
    public User(int uid, String name, String photo) {
        this.name = name;
        this.photo = photo;
        this.uid = uid;

    }

    /**
     * Booking record: it fills only the order fields and from, and leaves the doctor and product
     * fields null.
     */
    public User(String OrderId,String HospitalName,String DepName,String DocName,String OrderDate,String VisitTime,String OrderTimeSign,String PatientName,String PatientIdCard,String DocId,String DepId,String HospitalId,String OrderState,String OrderNumber,String from) {
        this.OrderId = OrderId;
        this.HospitalName = HospitalName;
        this.DepName = DepName;
        this.DocName = DocName;
        this.OrderDate = OrderDate;
        this.VisitTime = VisitTime;
        this.OrderTimeSign=OrderTimeSign;
        this.PatientName=PatientName;
        this.PatientIdCard=PatientIdCard;
        this.DocId=DocId;
        this.DepId=DepId;
        this.HospitalId=HospitalId;
        this.OrderState=OrderState;
        this.OrderNumber=OrderNumber;
        this.from=from;
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here (int uid, then name, then photo) must match the read order in CREATOR,
     * or the values come back in the wrong fields.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(name);
        dest.writeString(photo);

    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        public User createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so readInt and the two readString calls run
            // in the same order as the writes.
            return new User(in.readInt(), in.readString(), in.readString());
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
