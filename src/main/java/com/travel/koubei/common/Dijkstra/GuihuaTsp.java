package com.travel.koubei.common.Dijkstra;

import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.utils.GpsUtil;

import java.util.ArrayList;

public class GuihuaTsp {
	
	private int n=0, i, j, k;
	private final int FLT_MAX = 65535; 
	double[][] dist;
	int subsetCount = 0;
	double temp, min;
	private ArrayList<UserTripContentEntity> newList = new ArrayList<UserTripContentEntity>();
	
	private  ArrayList<UserTripContentEntity> list;
	
	private  UserTripContentEntity lastPoint = null;
	private  UserTripContentEntity nextLastPoint = null;
	
	/**
	 * Pulls the trip's last entry, or the last two when the final one is a hotel and the
	 * one before a restaurant, out of list so the tour ends there; they are appended again after the
	 * route is built. This mutates the caller's list.
	 */
	public GuihuaTsp(ArrayList<UserTripContentEntity> tripList) {
		list = tripList;
		if (list.size() > 0) {
			if (list.size() > 2) {
				if (tripList.get(list.size() - 1).getModuleType() == UserTripContentEntity.MODULE_HOTEL) {
					if (tripList.get(list.size() - 2).getModuleType() == UserTripContentEntity.MODULE_RESTAURANT) {
						lastPoint = list.get(list.size() - 2);
						nextLastPoint = list.get(list.size() - 1);
						list.remove(list.size() - 1);
						list.remove(list.size() - 1);
					} else {
						lastPoint = list.get(list.size() - 1);
						list.remove(list.size() - 1);
					}
				} else {
					lastPoint = list.get(list.size() - 1);
					list.remove(list.size() - 1);
				}
			} else {
				lastPoint = list.get(list.size() - 1);
				list.remove(list.size() - 1);
			}
			
		}
		// One extra city, index 0, stands for the fixed end point; with 4 remaining entries n is 5
		// and subsetCount is 2^4 = 16.
		n = list.size();
		n++;
		subsetCount = (int) Math.pow(2, (n - 1));
		dist = new double[n][n];
		
		caculateDis();
	}
	
	public void caculateDis() {
		
		for(i = 0; i < n; i++) {
			for(j = 0; j < n; j++) {
				if (i == 0) {
					dist[i][j] = 0;
				} else {
					// Row 0 is all zeros, so leaving the start city costs nothing; column 0 is the
					// distance back to lastPoint.
					UserTripContentEntity dici = list.get(i-1);
					UserTripContentEntity dicj = null;
					if (j==0) {
						dicj = lastPoint;
					} else {
						dicj = list.get(j-1);
					}
					double lat1 = Double.parseDouble(dici.getLat());
					double lng1 = Double.parseDouble(dici.getLng());
					double lat2 = Double.parseDouble(dicj.getLat());
					double lng2 = Double.parseDouble(dicj.getLng());
					double value = GpsUtil.calcDistance(lat1, lng1, lat2, lng2);
					dist[i][j] = value;
				}
			}
		}
		
		double[][] dp = new double[n][subsetCount];
		double[][] choice = new double[n][subsetCount];
		
		// init for dp , -1 denotes INF ，like inialize the value for all vextex's cost 
		for(i = 0; i < subsetCount; i++)
		{
			for(j = 0; j < n; j++)
			{
				dp[j][i] = -1;
				choice[j][i] = -1;
			}
		}

		// init for subset No. 0 ，from city 0 to every vextex is dist
		for(i = 0; i < n; i++)
			dp[i][0] = dist[i][0];

		// start Bellman/Held-Karp
		// subset i's every city j:
		for(i = 1; i < subsetCount - 1; i++)
		{
			// for every city j , calculate min(dp[k][i-{2^(k-1)}] + dist[j][k])
	  		for(j = 1; j < n; j++)
			{
				// if j in subset i , then ignore it ; else do this 
				// (2^(j-1)) is j's city No in sub-collections 
				if((((int) Math.pow(2, (j-1))) & i) != 0)
					continue;
				// The bound is the largest double, so any finite path is chosen and dp[j][i] is set.
				min = Double.MAX_VALUE;
				for(k = 1; k < n; k++)
				{
					if((((int) Math.pow(2, (k-1))) & i) == 0)
						continue;
					temp = dist[j][k] + dp[k][i-(int) Math.pow(2, (k-1))];
					if(temp < min)
					{
						min = temp;
						dp[j][i] = min;
						choice[j][i] = k;
					}
				}
			}
		}

		// get the best route
		choice[0][subsetCount-1] = 1;
		// subset All' 0 is Source vertex 
		i = subsetCount - 1;
		j = 0;
		// Walks choice back from the full subset, removing bit 2^(j-1) each step until the subset
		// is empty, so newList gets every remaining entry once.
		while(i > 0)
		{
			j = (int) (choice[j][i]);
			i = i - (int) Math.pow(2, (j-1));
			newList.add(list.get(j-1));
		}
		
		if (lastPoint != null) {
			list.add(lastPoint);
			newList.add(lastPoint);
			if (nextLastPoint != null) {
				list.add(nextLastPoint);
				newList.add(nextLastPoint);
			}
		}
	}
	
	public ArrayList<UserTripContentEntity> getList() {
		return newList;
	}
	
	
}
