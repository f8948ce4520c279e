/*
 * Address record mapped by Gson from JSON keys prefixed with sa_. It holds name, phone, address
 * parts, code and qq, all as plain strings. Every field has a bare getter and setter with no
 * checks, so a field whose key is missing stays null.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class AddressInfo extends BaseDataEntity
{
	/**
	 * Id and code are strings, so leading zeros or non-numeric text from the server are kept
	 * exactly.
	 */
	@SerializedName("sa_id")
	private String id;
	@SerializedName("sa_name")
	private String name;
	@SerializedName("sa_phone")
	private String phone;
	@SerializedName("sa_address")
	private String address;
	@SerializedName("sa_province")
	private String province;
	@SerializedName("sa_city")
	private String city;
	@SerializedName("sa_county")
	private String county;
	@SerializedName("sa_code")
	private String code;
	@SerializedName("sa_qq")
	private String qq;

	private static final long serialVersionUID = 2020447873727992505L;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getProvince()
	{
		return province;
	}

	public void setProvince(String province)
	{
		this.province = province;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getCounty()
	{
		return county;
	}

	public void setCounty(String county)
	{
		this.county = county;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}
	

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

}
