/*
 * Serializable bag of nine string arrays. Each setter stores the given array reference and each
 * getter returns it unchanged, with no copy or null check, so changing a returned array changes
 * the stored one.
 */
package com.qihoo360.daily.model;

import java.io.Serializable;

public class LifeInfo implements Serializable{
	/**
	 * Java serialization compares this value on read; a stream written with a different value
	 * fails with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * No field is initialised, so any of these arrays is null until its setter runs.
	 */
	private String[] bingqilin;
	private String[] chuanyi;
	private String[] ganmao;
	private String[] kongtiao;
	private String[] tiganwendu;
	private String[] wuran;
	private String[] xiche;
	private String[] yundong;
	private String[] ziwaixian;
	
	public String[] getBingqilin() {
		return bingqilin;
	}
	public void setBingqilin(String[] bingqilin) {
		this.bingqilin = bingqilin;
	}
	public String[] getChuanyi() {
		return chuanyi;
	}
	public void setChuanyi(String[] chuanyi) {
		this.chuanyi = chuanyi;
	}
	public String[] getGanmao() {
		return ganmao;
	}
	public void setGanmao(String[] ganmao) {
		this.ganmao = ganmao;
	}
	public String[] getKongtiao() {
		return kongtiao;
	}
	public void setKongtiao(String[] kongtiao) {
		this.kongtiao = kongtiao;
	}
	public String[] getTiganwendu() {
		return tiganwendu;
	}
	public void setTiganwendu(String[] tiganwendu) {
		this.tiganwendu = tiganwendu;
	}
	public String[] getWuran() {
		return wuran;
	}
	public void setWuran(String[] wuran) {
		this.wuran = wuran;
	}
	public String[] getXiche() {
		return xiche;
	}
	public void setXiche(String[] xiche) {
		this.xiche = xiche;
	}
	public String[] getYundong() {
		return yundong;
	}
	public void setYundong(String[] yundong) {
		this.yundong = yundong;
	}
	public String[] getZiwaixian() {
		return ziwaixian;
	}
	public void setZiwaixian(String[] ziwaixian) {
		this.ziwaixian = ziwaixian;
	}
}
