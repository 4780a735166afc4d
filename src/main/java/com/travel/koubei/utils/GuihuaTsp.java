/*
 * Orders a trip's stops to keep the total travelling distance low, using a table over subsets of
 * stops. The constructor detaches the final stop from the caller's list, or the closing restaurant
 * and hotel pair, and caculateDis does the rest. caculateDis builds distances from
 * GpsUtil.calcDistance, fills the table and walks it back into newList. The first remaining stop
 * stays the start and the detached stop is the fixed end; the stops between are reordered. The
 * caller's list is shorter while this runs and gets its detached stops back at the end; getList
 * returns the planned order.
 */
package com.travel.koubei.utils;

import com.travel.koubei.bean.entity.UserTripContentEntity;

import java.util.ArrayList;
import java.util.List;

public class GuihuaTsp {
	private int cityIndex;
	private int subsetMask;
	private int candidateIndex;
	private double min;
	private double temp;
	private int pointCount=0;
	private final int FLT_MAX=65535;
	double[][] distances ;//每个点之间的距离
	int subsetCount=0;
	private List<UserTripContentEntity> newList=new ArrayList<UserTripContentEntity>();
	private UserTripContentEntity lastPoint=null;//末尾的点不参与规划，最后再补回
	private UserTripContentEntity nextLastPoint=null;
	private List<UserTripContentEntity> list;
	

	public GuihuaTsp(List<UserTripContentEntity> list) {
		super();
		this.list = list;
		if(list.size()>0){
			// With more than two stops ending restaurant then hotel, the restaurant becomes the
			// fixed end and the hotel is only appended after it; otherwise the last stop is the
			// end.
			if(list.size()>2 && "hotel".equals(list.get(list.size()-1).getModule()) && "restaurant".equals(list.get(list.size()-2).getModule())){
				lastPoint=list.get(list.size()-2);
				nextLastPoint=list.get(list.size()-1);
				list.remove(list.size()-1);
				list.remove(list.size()-1);
			}else{
				lastPoint=list.get(list.size()-1);
				list.remove(list.size()-1);
			}
		}
			
		// Node 0 stands for the detached end stop and node k for list item k-1, so three remaining
		// items give pointCount 4 and 8 subset masks; time and memory double with each added stop.
		pointCount=list.size();
		pointCount++;
		subsetCount=(int)Math.pow(2, pointCount-1);//子集数量
		distances = new double[pointCount][pointCount];
		caculateDis();//计算距离
		
	}
	

	public void caculateDis(){
		for (int i = 0; i < pointCount; i++) {
			for (int j = 0; j < pointCount; j++) {
				if(i == 0){
					distances[i][j]=0;
					continue;
				}
				UserTripContentEntity dici=list.get(i-1);
				UserTripContentEntity dicj;
				if(j==0){
					dicj=lastPoint;
				}else{
					dicj=list.get(j-1);
				}
				double lat1=Double.parseDouble(dici.getLat());
				double lng1=Double.parseDouble(dici.getLng());
				double lat2=Double.parseDouble(dicj.getLat());
				double lng2=Double.parseDouble(dicj.getLng());
				double value=GpsUtil.calcDistance(lat1, lng1, lat2, lng2);
				distances[i][j]=value;
			}
		}
		
		
		double[][] dp=new double[pointCount][subsetCount];//记录当前点跳转到其他子集节点的开销
		double[][] choice=new double[pointCount][subsetCount];//用于表示点和点之间路径
		
		//一些初始变量初始化
		for (subsetMask = 0; subsetMask < subsetCount; subsetMask++) {
			for (cityIndex = 0; cityIndex < pointCount; cityIndex++) {
				dp[cityIndex][subsetMask] = -1;
				choice[cityIndex][subsetMask]=-1;
			}
		}
		

		
		//边界值,从0跳转到其他节点的距离定为distances数组此点和零节点的距离
		for (subsetMask = 0; subsetMask < pointCount; subsetMask++) {
			dp[subsetMask][0] = distances[subsetMask][0];
		}
		
		// Masks rise, so the smaller mask left after removing a candidate is always filled
		// already; the full mask is skipped because only node 0 starts from it, and its choice is
		// set below.
		for (subsetMask = 1; subsetMask < subsetCount-1; subsetMask++) {
			for (cityIndex = 1; cityIndex < pointCount; cityIndex++) {
				if (((int) Math.pow(2, cityIndex-1) & (subsetMask)) != 0)
					continue;
				
				// The starting bound is the largest double, so any finite path is chosen and
				// the dp cell of a non-empty subset is always set.
				min = Double.MAX_VALUE;
				//选择在当前子集中的点为候选跳转点
				for (candidateIndex = 1; candidateIndex < pointCount; candidateIndex++) {
					if (((int) Math.pow(2, candidateIndex-1) & (subsetMask)) == 0)
						continue;
					
					//dp数组每个子集对于其他每个子集的开销
					//choice记录当前节点和其他节点之间的路径
					temp = distances[cityIndex][candidateIndex]+ dp[candidateIndex][subsetMask - (int) Math.pow(2, candidateIndex-1)];
					if (temp < min) {
						min = temp;
						dp[cityIndex][subsetMask] = min;
						choice[cityIndex][subsetMask]=candidateIndex;
					}
				}
			}
		}
		//起点0的下一个节点固定为1
		choice[0][subsetCount-1]=1;
		
		//回溯得到的路径，因为数组有0节点，所以代入新数组的时候要减去1
		subsetMask=subsetCount-1;
		cityIndex=0;
		// For items A, B, C: start at node 0, jump to A (node 1), then follow choice entries,
		// clearing each visited node's bit until the mask is empty.
		while(subsetMask>0){
			cityIndex=(int) choice[cityIndex][subsetMask];
			subsetMask-=(int) Math.pow(2, cityIndex-1);
			newList.add(list.get(cityIndex-1));
		}
		
		//把末尾的点补回原列表和结果列表
		if(lastPoint!=null){
			list.add(lastPoint);
			newList.add(lastPoint);
			if(nextLastPoint!=null){
				list.add(nextLastPoint);
				newList.add(nextLastPoint);
			}
		}
	}
	
	public List<UserTripContentEntity> getList(){
		return newList;
	}
}
